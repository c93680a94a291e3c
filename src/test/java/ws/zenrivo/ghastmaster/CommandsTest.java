/*
 * Runs /ghast as players with different permissions and as the console, checking the help text,
 * reloads of edited files, the debug output and the tab completions.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Help, reload, debug and tab completion of /ghast. */
class CommandsTest extends ServerTest {

    @Test
    void helpListsOnlyPermittedCommands() {
        // Alice has default permissions, Bob is an operator, and Carol has only the unclaim
        // permission taken away.
        run("join Alice", "join Bob op", "join Carol", "perm Carol ghastmaster.unclaim false");
        // The bare command and the help subcommand must print the same permission-filtered list.
        for (String cmd : new String[] {"/ghast", "/ghast help"}) {
            String alice = run("run Alice " + cmd);
            assertTrue(alice.contains("[Alice] /ghast claim - "), alice);
            assertTrue(alice.contains("[Alice] /ghast unclaim"), alice);
            assertFalse(alice.contains("/ghast reload"), alice);
            String bob = run("run Bob " + cmd);
            assertTrue(bob.contains("[Bob] /ghast reload - "), bob);
            String carol = run("run Carol " + cmd);
            assertTrue(carol.contains("[Carol] /ghast share"), carol);
            assertFalse(carol.contains("/ghast unclaim"), carol);
            String console = run("run console " + cmd);
            assertTrue(console.contains("[console] [GhastMaster] Only players can use this command."), console);
        }
    }

    @Test
    void reloadAppliesEditedLocaleFileAndConfigLocale() throws Exception {
        run("join Alice");
        // Editing the English locale file and reloading changes the text players see, with no
        // restart.
        edit("locales/en_GB.yml", "No Happy Ghast could be found nearby.", "Nothing to see here.");
        run("run console /ghast reload");
        String out = run("run Alice /ghast claim");
        assertTrue(out.contains("Nothing to see here."), out);

        // Switching the locale in config.yml and reloading announces the change in German and
        // makes later messages German.
        edit("config.yml", "locale: en_GB", "locale: de_DE");
        out = run("run console /ghast reload", "run Alice /ghast claim");
        assertTrue(out.contains("Die Sprache wurde auf de_DE"), out);
        assertTrue(out.contains("[Alice] [GhastMaster] In der Nähe wurde kein"), out);
    }

    @Test
    void debugLocaleShowsCategoriesThenRestoresAndDebugTestShowsSettings() {
        run("join Alice op");
        // debug locale prints every message of the given locale by category and then switches back
        // to the configured locale, which the English claim message afterwards proves.
        String out = run("run Alice /ghast debug locale de_DE");
        assertTrue(out.contains("=== Share System Messages: ==="), out);
        assertTrue(out.contains("ghast-shared-success: ") && out.contains("jetzt geteilt"), out);
        assertTrue(out.contains("Restored locale to: en_GB"), out);
        out = run("run Alice /ghast claim");
        assertTrue(out.contains("No Happy Ghast could be found nearby"), out);

        // An unknown locale gives the list of available ones and no category headers.
        out = run("run Alice /ghast debug locale xx_XX");
        assertTrue(out.contains("Locale not found: xx_XX"), out);
        assertTrue(out.contains("Available locales: ") && out.contains("de_DE"), out);
        assertFalse(out.contains("==="), out);

        out = run("run Alice /ghast debug test");
        assertTrue(out.contains("Current Locale: en_GB"), out);
        assertTrue(out.contains("Fallback Locale: en_GB"), out);
    }

    @Test
    void tabCompletesByPermissionAndPrefix() {
        run("join Alice", "join Bob op");
        String out = run("tab Alice /ghast ");
        assertTrue(out.contains("claim") && out.contains("help"), out);
        // Operator-only subcommands are hidden from Alice's completions.
        assertFalse(out.contains("reload") || out.contains("debug") || out.contains("summon"), out);
        // Completions keep the subcommand order, here unclaim, untrust, unblock for the prefix
        // "un".
        assertEquals("(completions) unclaim, untrust, unblock", run("tab Alice /ghast un").trim());
        assertEquals("(completions) reload", run("tab Bob /ghast re").trim());
        // The prefix is matched without regard to case, so "b" completes to Bob.
        assertEquals("(completions) Bob", run("tab Alice /ghast trust b").trim());
        assertEquals("(completions) confirm", run("tab Alice /ghast unclaim ").trim());
        assertEquals("(completions) de_DE", run("tab Bob /ghast debug locale d").trim());
    }
}
