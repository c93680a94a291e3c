/*
 * Checks the text of /ghast locate, list and info: which ghasts are shown, their numbering nearest
 * first, distances from the asking player, and what info reveals with and without extra
 * permission.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** /ghast locate, list and info. */
class LocateListInfoTest extends ServerTest {

    /**
     * Asserts that every part is in the output and shows the whole output when one is missing.
     */
    static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), out);
    }

    @Test
    void locateListsGhastsNearestFirstAndOthersOnlyWithPermission() {
        // Players stand at 0, 64, 0, so Alice's ghasts are 10 and 100 blocks away, and Bob's ghast
        // at 0, 64, 3 must stay out of her list.
        run("join Alice", "join Bob op", "join Carol", "quit Carol",
            "run console /ghast summon Alice 100 64 0 world", "run console /ghast summon Alice 10 64 0 world",
            "run console /ghast summon Bob 0 64 3 world");
        String near = "Unnamed Happy Ghast in world at 10, 64, 0 (";
        String far = "Unnamed Happy Ghast in world at 100, 64, 0 (";
        String out = run("run Alice /ghast locate");
        has(out, "Your Happy Ghasts:", "#1 " + near + "10.0 blocks away)", "#2 " + far + "100.0 blocks away)");
        assertFalse(out.contains("#3"), out);
        has(run("run Alice /ghast locate Bob"), "permission to locate other players");
        // From 200, 64, 0 the order turns round: the ghast at x 100 is 100 blocks away and the one
        // at x 10 is 190 blocks away, so it becomes #2.
        has(run("tp Bob 200 64 0", "run Bob /ghast locate Alice"), "Alice's Happy Ghasts:",
            "#1 " + far + "100.0 blocks away)", "#2 " + near + "190.0 blocks away)");
        // Carol has joined and left, yet the lookup reports that she cannot be found.
        has(run("run Bob /ghast locate Carol"), "Carol could not be found");
    }

    @Test
    void listShowsNamedAndUnnamedGhastsOrThatThereAreNone() {
        run("join Alice", "join Bob");
        has(run("run Alice /ghast list"), "You do not own any Happy Ghasts");
        // The sneaking click on ghast 4 at 0, 64, 5 names it Puff, so the list puts it first at 5
        // blocks.
        run("run console /ghast summon Alice 20 64 0 world", "run console /ghast summon Alice 0 64 5 world",
            "run console /ghast summon Bob 1 64 0 world", "run Alice /ghast name Puff", "sneak Alice true", "click Alice 4");
        String out = run("run Alice /ghast list");
        has(out, "Your Happy Ghasts:", "#1 Puff in world (5.0 blocks away)",
            "#2 Unnamed Happy Ghast in world (20.0 blocks away)");
        assertFalse(out.contains("#3"), out);
    }

    @Test
    void claimInfoAndListMeasureOnlyInThePlayersWorld() {
        // Ghast 2 is in the overworld at x 20 and ghast 3 is in the nether at x 1.
        run("join Alice", "run console /ghast summon Alice 20 64 0 world", "run console /ghast summon Alice 1 64 0 world_nether",
            "run Alice /ghast name Puff", "sneak Alice true", "click Alice 2");
        // Claim searches the player's world, so it finds her ghast 20 blocks away rather than the
        // nether one.
        has(run("run Alice /ghast claim"), "You already own this Happy Ghast");
        has(run("run Alice /ghast info"), "called Puff and belongs to Alice");
        // A ghast in another world has no finite distance, so it is listed last as Infinity blocks
        // away.
        has(run("run Alice /ghast list"), "#1 Puff in world (20.0 blocks away)",
            "#2 Unnamed Happy Ghast in world_nether (Infinity blocks away)");
    }

    @Test
    void infoShowsStateAndListsOnlyWithDetailedPermission() {
        run("join Alice", "join Bob", "join Carol", "spawn HAPPY_GHAST 2 64 0");
        has(run("run Bob /ghast info"), "has no owner and can be claimed");
        run("run Alice /ghast claim", "sneak Alice true");
        String out = run("run Bob /ghast info");
        has(out, "belongs to Alice");
        assertFalse(out.contains("rusted"), out);
        for (String c : new String[] {"trust Carol", "block Bob", "name Puff"}) {
            run("run Alice /ghast " + c, "click Alice 4");
        }
        out = run("run Bob /ghast info");
        has(out, "called Puff and belongs to Alice");
        // Without the detailed permission, the trusted and blocked names stay hidden.
        assertFalse(out.contains("Carol"), out);
        has(run("perm Bob ghastmaster.info.detailed true", "run Bob /ghast info"),
            "Trusted drivers: Carol.", "Blocked players: Bob.");
        has(run("run Alice /ghast share", "click Alice 4", "run Bob /ghast info"), "is shared, so anyone can ride it");
    }
}
