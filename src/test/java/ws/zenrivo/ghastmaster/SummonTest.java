/*
 * Checks /ghast summon: an op naming a player gets a ghast owned by that player, with no name the
 * ghast is shared, and the console must give coordinates and a world; each bad input gets its own
 * refusal and spawns nothing.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** /ghast summon of owned and shared ghasts, and its refusals. */
class SummonTest extends ServerTest {

    static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), out);
    }

    @Test
    void summonMakesOwnedOrSharedGhastsAndRefusesBadInput() {
        // Alice joins as op and Bob does not; they take entity ids 1 and 2, so the ghasts start at
        // #3.
        run("join Alice op", "join Bob");
        // A player's summons appear at that player's own spot, 0 64 0, where joining puts them.
        has(run("run Alice /ghast summon Bob", "run Alice /ghast summon",
                "run console /ghast summon 10 70 -5 world_nether"),
            "(spawned HAPPY_GHAST #3 at 0.0 64.0 0.0 in world)", "owned by Bob has been summoned",
            "(spawned HAPPY_GHAST #4 at 0.0 64.0 0.0 in world)", "(spawned HAPPY_GHAST #5 at 10.0 70.0 -5.0 in world_nether)");
        has(entity(3), "ghastmaster_owner=" + server().getPlayerExact("Bob").getUniqueId());
        has(entity(4), "ghastmaster_free=true");
        has(entity(5), "ghastmaster_free=true");
        String out = run("run Bob /ghast summon", "run Alice /ghast summon Zed", "run Alice /ghast summon 1 2 3 Mars",
            "run Alice /ghast summon Bob 1 x 3", "run Alice /ghast summon 1 2", "run console /ghast summon Bob",
            "run console /ghast summon 1 2 3");
        has(out, "permission to summon", "Zed has never played", "world Mars does not exist", "must be numbers",
            "Incorrect usage", "give coordinates", "give a world name");
        assertFalse(out.contains("spawned"), out);
    }
}
