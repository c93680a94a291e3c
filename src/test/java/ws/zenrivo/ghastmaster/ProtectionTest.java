/*
 * Attacks ghasts in several ways and checks which damage goes ahead, then checks a new ghast's
 * starting speed and when a shared ghast's heart particles begin.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Damage protection of owned and shared ghasts, and what a ghast starts with. */
class ProtectionTest extends ServerTest {

    @Test
    void ownedAndSharedGhastsTakeDamageOnlyFromBypass() {
        run("join Alice", "join Bob", "join Carol", "perm Carol ghastmaster.bypass true",
            "run console /ghast summon Alice 5 64 0 world", "run console /ghast summon 9 64 0 world",
            "spawn HAPPY_GHAST 20 64 0", "spawn ZOMBIE 3 64 0");
        // Ids 4 and 5 are Alice's owned ghast and the shared summoned one. Each is hit by Bob in
        // melee and with a projectile, by the zombie with id 7, and by falling, and none of that
        // damage may go ahead.
        for (int id = 4; id <= 5; id++) {
            String out = run("attack Bob " + id, "shoot Bob " + id, "attack 7 " + id, "damage " + id + " FALL");
            assertFalse(out.contains("(damage goes ahead)"), out);
        }
        String bypass = run("attack Carol 4", "shoot Carol 4");
        assertFalse(bypass.contains("cancelled"), bypass);
        // The plain spawned ghast 6 has no owner and takes damage as usual.
        assertTrue(run("attack Bob 6").endsWith("(damage goes ahead)\n"));
    }

    @Test
    void newGhastGetsIdleSpeedAndSharedHeartsStartWithItsChunk() throws Exception {
        edit("config.yml", "idle-happy-ghast-speed-percent: 100.0", "idle-happy-ghast-speed-percent: 50");
        edit("config.yml", "shared-ghast-particle-chance: 0.3", "shared-ghast-particle-chance: 1.0");
        edit("config.yml", "particle-effects-enabled: true", "particle-effects-enabled: false");
        String out = run("run console /ghast reload", "spawn HAPPY_GHAST 5 64 0",
            "run console /ghast summon 20 64 0 world", "tick 40");
        // With idle speed at 50 percent, a new ghast flies at half the 0.05 seen elsewhere.
        assertEquals(0.025, flyingSpeed(1), 1e-9);
        assertFalse(out.contains("HEART"), out);

        edit("config.yml", "particle-effects-enabled: false", "particle-effects-enabled: true");
        out = run("run console /ghast reload", "tick 40");
        assertFalse(out.contains("HEART"), out);
        // Even with a chance of 1.0, hearts appear only after the chunk of the shared ghast at x
        // 20 is loaded.
        out = run("chunk world 20 0", "tick");
        assertTrue(out.contains("[world] particle HEART"), out);
    }
}
