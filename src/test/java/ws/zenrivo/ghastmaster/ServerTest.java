package ws.zenrivo.ghastmaster;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Console;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.HappyGhast;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder with the plug-in loaded from its plugin.yml,
 * and drives it with console lines as a person would.
 */
abstract class ServerTest {
    @TempDir
    Path folder;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Console console;
    /** What the server printed while starting. */
    String startLog;

    @BeforeEach
    void startServer() throws Exception {
        console = new Console(folder.toFile(), new PrintStream(buffer, true, StandardCharsets.UTF_8));
        startLog = printed(0);
    }

    @AfterEach
    void stopServer() {
        console.execute("stop");
    }

    /** Restarts the server in the same folder, as after editing its files. */
    void restart() throws Exception {
        stopServer();
        startServer();
    }

    /** Runs the console lines and gives what they printed, colour codes removed. */
    String run(String... lines) {
        int mark = buffer.toString(StandardCharsets.UTF_8).length();
        for (String line : lines) {
            console.execute(line);
        }
        return printed(mark);
    }

    private String printed(int from) {
        return buffer.toString(StandardCharsets.UTF_8).substring(from).replaceAll("\u00A7.", "");
    }

    /** Replaces text in a file of the plug-in's data folder. */
    void edit(String file, String from, String to) throws Exception {
        Path path = folder.resolve("plugins/GhastMaster/" + file);
        Files.writeString(path, Files.readString(path).replace(from, to));
    }

    Server server() {
        return console.getServer();
    }

    HappyGhast ghast(int id) {
        return (HappyGhast) server().getEntity(id);
    }

    double flyingSpeed(int id) {
        return ghast(id).getAttribute(Attribute.FLYING_SPEED).getBaseValue();
    }

    /** The entity's line of the console's "entity" step. */
    String entity(int id) {
        return run("entity " + id);
    }
}
