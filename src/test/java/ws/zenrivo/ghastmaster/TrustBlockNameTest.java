/*
 * Checks the modes that a /ghast command arms and the owner's next sneaking click applies to ghast
 * #3: trust lets a player drive until untrusted, block refuses a player even on a shared ghast,
 * and name sets, clears or rejects a ghast's name.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Trust, block and name modes applied by the owner's sneaking click on ghast #3. */
class TrustBlockNameTest extends ServerTest {

    static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), out);
    }

    /**
     * Arms the mode, then clicks while sneaking and stops sneaking, so each call leaves Alice
     * standing as before.
     */
    String apply(String command) {
        return run("run Alice /ghast " + command, "sneak Alice true", "click Alice 3", "sneak Alice false");
    }

    @Test
    void trustedPlayerRidesUntilUntrusted() {
        run("join Alice", "join Bob", "run console /ghast summon Alice 5 64 5 world");
        has(apply("trust Bob"), "Bob can now drive");
        // Bob is moved five blocks from the ghast at 5 64 5 before he tries to mount.
        String out = run("tp Bob 5 64 0", "mount Bob 3", "dismount Bob");
        assertTrue(out.contains("(Bob rides #3)") && !out.contains("not allowed"), out);
        has(apply("untrust Bob"), "Bob can no longer drive");
        has(run("tp Bob 5 64 0", "mount Bob 3"), "belongs to Alice", "(Bob does not mount #3)");
    }

    @Test
    void trustTakesOnlyThePlayerOfThatExactName() {
        // Bobby joins so that a lookup matching names by prefix would find him for Bob.
        run("join Alice", "join Bob", "run console /ghast summon Alice 5 64 5 world", "join Bobby");
        // Bob quits between arming and the click, so the name is looked up at the click.
        has(run("run Alice /ghast trust Bob", "quit Bob", "sneak Alice true", "click Alice 3", "sneak Alice false"),
            "Bob could not be found");
        has(apply("trust Bob"), "Bob could not be found");
        String out = entity(3);
        // Neither attempt stored a trusted driver on the ghast.
        assertFalse(out.contains("trusted_drivers"), out);
    }

    @Test
    void blockedPlayerIsRefusedEvenOnSharedGhastUntilUnblocked() {
        run("join Alice", "join Bob", "run console /ghast summon Alice 5 64 5 world");
        has(apply("block Bob"), "Bob is now blocked");
        has(run("tp Bob 5 64 0", "mount Bob 3"), "blocked you from riding", "(Bob does not mount #3)");
        has(apply("share"), "now shared");
        has(run("mount Bob 3"), "blocked you from riding", "(Bob does not mount #3)");
        has(apply("unblock Bob"), "Bob can ride this Happy Ghast again");
        has(run("mount Bob 3"), "(Bob rides #3)");
    }

    @Test
    void nameIsStoredClearedAndValidated() {
        run("join Alice", "join Bob", "run console /ghast summon Alice 5 64 5 world");
        has(apply("name Sky Ship"), "now called Sky Ship");
        has(run("run Alice /ghast info"), "called Sky Ship and belongs to Alice");
        has(apply("name clear"), "has been cleared");
        String out = run("run Alice /ghast info");
        assertFalse(out.contains("Sky Ship"), out);
        String max = "x".repeat(32);
        has(apply("name " + max), "now called " + max);
        // Thirty-two characters are accepted and thirty-three are refused.
        has(apply("name " + max + "y"), "at most 32 characters");
        has(apply("name Bad!Name"), "may only contain letters");
        // The refused names leave the 32-character name in place.
        has(run("run Alice /ghast info"), "called " + max + " and");
    }
}
