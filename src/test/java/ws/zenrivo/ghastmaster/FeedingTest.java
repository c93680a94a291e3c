/*
 * Feeds a ghast summoned for Alice and reads its flying speed and the items left in hand after
 * each step.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Riders feed snowballs for speed levels and fire charges for a boost. */
class FeedingTest extends ServerTest {

    @Test
    void ridersFeedSnowballsForLevelsAndFireChargesForABoost() {
        run("join Alice", "join Bob", "run console /ghast summon Alice 5 64 0 world",
            "hold Alice SNOWBALL 7", "hold Bob SNOWBALL 1", "use Bob");
        // Bob is not riding, so his snowball changes nothing and he keeps it.
        assertEquals(0.05, flyingSpeed(3), 1e-9);
        assertEquals(1, held("Bob"));

        String out = run("mount Alice 3", "tick");
        assertTrue(out.contains("feed your Happy Ghast snowball; for a short burst of speed, feed it fire charge"), out);
        double mounted = flyingSpeed(3);
        run("use Alice");
        double level1 = flyingSpeed(3);
        assertTrue(level1 > mounted);
        assertEquals(6, held("Alice"));
        // A level lasts exactly 600 ticks here: the speed holds for 599 ticks and drops back on
        // the next one.
        run("tick 599");
        assertEquals(level1, flyingSpeed(3));
        run("tick");
        assertEquals(mounted, flyingSpeed(3));

        double speed = mounted;
        for (int level = 1; level <= 4; level++) {
            out = run("use Alice", "tick");
            assertTrue(flyingSpeed(3) > speed && out.contains("(" + level + "/4)"), out);
            speed = flyingSpeed(3);
        }
        // At level 4 of 4, another snowball has no effect and is not used up, so two remain.
        run("use Alice");
        assertEquals(speed, flyingSpeed(3));
        assertEquals(2, held("Alice"));

        out = run("hold Alice FIRE_CHARGE 2", "use Alice", "tick");
        assertTrue(flyingSpeed(3) > speed && out.contains("particle FLAME"), out);
        // A second fire charge straight after the first does not take and is not used up.
        run("use Alice");
        assertEquals(1, held("Alice"));
    }

    private int held(String player) {
        return server().getPlayerExact(player).getInventory().getItemInMainHand().getAmount();
    }
}
