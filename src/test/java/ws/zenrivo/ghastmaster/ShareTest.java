/*
 * Checks share mode through console steps: /ghast share, /ghast free and the deprecated /freeghast
 * each let Alice's next click share one unowned ghast, shared ghasts show hearts, Bob's summoned
 * ghast is refused, and an unused mode times out.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Share mode: /ghast share, /ghast free and /freeghast. */
class ShareTest extends ServerTest {

    @Test
    void shareModeSharesGhastWithHeartsRefusesOthersAndTimesOut() throws Exception {
        // A chance of 1.0 makes the heart particle certain on the first tick checked below.
        edit("config.yml", "particle-chance: 0.3", "particle-chance: 1.0");
        // With 40 ticks the mode stays quiet through tick 39 and times out on the 40th.
        edit("config.yml", "share-mode-timeout-ticks: 600", "share-mode-timeout-ticks: 40");
        run("run console /ghast reload", "join Alice", "join Bob", "sneak Alice true",
                "spawn HAPPY_GHAST 5 64 5", "spawn HAPPY_GHAST 5 64 9", "spawn HAPPY_GHAST 5 64 13",
                "run console /ghast summon Bob 9 64 5 world");

        String out = run("run Alice /ghast share", "click Alice 3",
                "run Alice /ghast free", "click Alice 4", "run Alice /freeghast", "click Alice 5");
        assertTrue(out.contains("deprecated; please use /ghast share"), out);
        // Splitting on the message gives one more piece than there are messages, so three shares
        // give four pieces.
        assertEquals(3, out.split("is now shared, so anyone can ride it").length - 1, out);
        for (int id = 3; id <= 5; id++) {
            assertTrue(run("entity " + id).contains("ghastmaster_free=true"));
        }
        out = run("tick 1");
        assertTrue(out.contains("[world] particle HEART"), out);

        out = run("run Alice /ghast share", "click Alice 6");
        assertTrue(out.contains("cannot share this Happy Ghast because it belongs to another player"), out);
        assertFalse(run("entity 6").contains("free"));

        run("run Alice /ghast share");
        out = run("tick 39");
        assertFalse(out.contains("timed out"), out);
        out = run("tick 1");
        assertTrue(out.contains("Share mode has timed out"), out);
    }
}
