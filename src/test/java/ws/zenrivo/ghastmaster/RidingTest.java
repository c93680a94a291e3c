/*
 * Drives harness clicks, mounts and dismounts by players with and without permissions, and checks
 * who ends up as owner and who rides.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Harnessing, mounting, the owner's dismount and claim compatibility. */
class RidingTest extends ServerTest {

    @Test
    void harnessMakesThePlayerOwnerOneTickLater() {
        run("join Alice", "join Bob", "spawn HAPPY_GHAST 5 64 0", "spawn HAPPY_GHAST 9 64 0",
            "run console /ghast summon 20 64 0 world", "hold Alice WHITE_HARNESS", "hold Bob WHITE_HARNESS",
            "perm Bob ghastmaster.harness.place false");
        // The harness click alone sets no owner; ownership is written on the following tick.
        run("click Alice 3");
        assertFalse(entity(3).contains("_owner="));
        String out = run("tick");
        assertTrue(out.contains("now its owner"), out);
        assertTrue(entity(3).contains("_owner=" + server().getPlayerExact("Alice").getUniqueId()));

        // Bob lacks the harness permission, so his click is cancelled and ghast 4 stays unowned.
        out = run("click Bob 4", "tick");
        assertTrue(out.contains("(click cancelled)") && out.contains("permission to harness"), out);
        assertFalse(entity(4).contains("_owner="));

        // A harness on the shared summoned ghast keeps it shared and gives it no owner.
        out = run("click Alice 5", "tick");
        assertTrue(out.contains("stays shared"), out);
        out = entity(5);
        assertTrue(out.contains("_free=true") && !out.contains("_owner="), out);

        // Ghast 6 stands in Bob's protected claim, so the claim's refusal stops Alice from
        // becoming its owner.
        out = run("spawn HAPPY_GHAST 30 64 0", "tp Bob 30 64 0", "run Bob /claim", "click Alice 6", "tick");
        assertTrue(out.contains("[Alice] That belongs to Bob.") && !out.contains("now its owner"), out);
        assertFalse(entity(6).contains("_owner="));
    }

    @Test
    void onlyOwnerTrustedSharedAndBypassMount() {
        // Alice trusts Carol with a sneaking click and stops sneaking before anyone mounts.
        run("join Alice", "join Bob", "join Carol", "join Dave", "run console /ghast summon Alice 5 64 0 world",
            "run console /ghast summon 20 64 0 world", "run Alice /ghast trust Carol", "sneak Alice true",
            "click Alice 5", "sneak Alice false", "perm Dave ghastmaster.bypass true", "tp Bob 0 64 0");
        String out = run("mount Bob 5");
        // A refused rider is kept off, hears a scream and is pushed back along x, away from the
        // ghast at x 5.
        assertTrue(out.contains("(Bob does not mount #5)") && out.contains("[Bob] (hears) ENTITY_GHAST_SCREAM")
            && out.contains("[Bob] (pushed) -1.50") && out.contains("not allowed to mount this Happy Ghast; it belongs to Alice"), out);
        for (String mount : new String[] {"Bob 6", "Alice 5", "Carol 5"}) {
            out = run("mount " + mount, "dismount " + mount.split(" ")[0]);
            assertTrue(out.contains(" rides #") && !out.contains("not allowed"), out);
        }
        // Dave's bypass lets him mount Alice's ghast, with a notice that names the owner.
        out = run("mount Dave 5");
        assertTrue(out.contains("(Dave rides #5)") && !out.contains("not allowed")
            && out.contains("bypass permission to mount a Happy Ghast owned by Alice"), out);
    }

    @Test
    void ownerDismountEjectsOtherRidersNextTickExceptBypass() {
        run("join Alice", "join Bob", "join Carol", "perm Carol ghastmaster.bypass true",
            "run console /ghast summon Alice 5 64 0 world", "mount Alice 4", "mount Bob 4", "mount Carol 4", "dismount Alice");
        // Right after Alice dismounts, the other riders are still aboard; the eject waits for the
        // next tick and spares Carol, who has bypass.
        assertTrue(entity(4).contains("passengers=[Bob, Carol]"));
        run("tick");
        String out = entity(4);
        assertTrue(out.contains("passengers=[Carol]"), out);
    }

    @Test
    void claimDoesNotStopTheOwnerMounting() {
        // The start log must report that the protection hook was set up.
        assertTrue(startLog.contains("GriefPrevention API hooked"), startLog);
        run("join Alice", "join Bob", "join Carol", "run console /ghast summon Alice 5 64 0 world", "run Bob /claim");
        String out = run("mount Alice 4");
        // The owner rides in spite of Bob's claim, though the claim's message is still shown;
        // Carol, who is neither owner nor trusted, does not ride.
        assertTrue(out.contains("[Alice] That belongs to Bob.") && out.contains("(Alice rides #4)"), out);
        out = run("mount Carol 4");
        assertTrue(out.contains("(Carol does not mount #4)"), out);
    }
}
