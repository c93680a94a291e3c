/*
 * Checks that the locale chosen in config.yml is read at start-up and again on reload.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The locale set in config.yml chooses the message language. */
class LocaleTest extends ServerTest {

    @Test
    void configuredLocaleGivesGermanAfterRestartAndJapaneseAfterReload() throws Exception {
        edit("config.yml", "locale: en_GB", "locale: de_DE");
        // This edit takes effect through a full restart in the same folder.
        restart();
        String out = run("join Alice", "spawn HAPPY_GHAST 2 64 0", "run Alice /ghast", "run Alice /ghast claim");
        assertTrue(out.contains("GhastMaster-Befehle") && out.contains("beansprucht"), out);
        edit("config.yml", "locale: de_DE", "locale: ja_JP");
        // The switch to Japanese needs only a reload.
        out = run("run console /ghast reload", "run Alice /ghast");
        assertTrue(out.contains("GhastMaster コマンド一覧"), out);
    }
}
