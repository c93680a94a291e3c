/*
 * Checks that enabling the plug-in writes its config and eleven locale files, picks en_GB and logs
 * no warning, and that /ghast lists the commands while /freeghast turns share mode on.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enablingWritesConfigAndLocalesAndCommandsAnswer() throws Exception {
        Path data = folder.resolve("plugins/GhastMaster");
        assertTrue(Files.exists(data.resolve("config.yml")));
        assertEquals(11, Files.list(data.resolve("locales")).count());
        assertTrue(startLog.contains("Active locale set to: en_GB"));
        // The log is passed as the failure message so that any warning shows in full.
        assertFalse(startLog.contains("WARNING"), startLog);

        String out = run("join Alice", "run Alice /ghast", "run Alice /freeghast");
        assertTrue(out.contains("[Alice] ===== GhastMaster Commands ====="), out);
        assertTrue(out.contains("Share mode is on"), out);
    }
}
