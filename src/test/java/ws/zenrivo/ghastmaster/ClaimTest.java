/*
 * Drives the server through console lines and checks the printed messages and each ghast's stored
 * data after claim and unclaim attempts by owners, strangers and an operator. Entity ids follow
 * the order of joins and spawns, so with two players joined the first spawned ghast is 3.
 */
package ws.zenrivo.ghastmaster;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Claiming and unclaiming ghasts, by owners and by admins. */
class ClaimTest extends ServerTest {

    /**
     * Turns on unclaim mode, makes the player sneak and clicks the ghast with that id, which is
     * the sequence an unclaim takes in these tests.
     */
    private String unclaimClick(String player, int id) {
        return run("run " + player + " /ghast unclaim", "sneak " + player + " true", "click " + player + " " + id);
    }

    @Test
    void claimTakesNearestUnownedGhastAndRefusesOthers() {
        run("join Alice", "join Bob");
        String out = run("run Alice /ghast claim");
        assertTrue(out.contains("No Happy Ghast could be found nearby"), out);

        // Ghast 3 at 40, 64, 40 is farther from the players than ghast 4 at 5, 64, 5, so the claim
        // must take 4 and leave 3 with no plug-in data.
        run("spawn HAPPY_GHAST 40 64 40", "spawn HAPPY_GHAST 5 64 5");
        out = run("run Alice /ghast claim");
        assertTrue(out.contains("You have claimed this Happy Ghast"), out);
        assertTrue(run("entity 4").contains("ghastmaster_owner"));
        assertFalse(run("entity 3").contains("ghastmaster"));

        out = run("run Alice /ghast claim");
        assertTrue(out.contains("You already own this Happy Ghast"), out);
        out = run("run Bob /ghast claim");
        assertTrue(out.contains("already belongs to Alice."), out);
        // The owner is still reported by name after she has left the server.
        out = run("quit Alice", "run Bob /ghast claim");
        assertTrue(out.contains("already belongs to Alice."), out);

        // A console summon with no player name gives a shared ghast at 1, 64, 1, now the nearest
        // one, so Bob's claim is refused.
        run("run console /ghast summon 1 64 1 world");
        out = run("run Bob /ghast claim");
        assertTrue(out.contains("shared with everyone, so it cannot be claimed"), out);
    }

    @Test
    void unclaimModeFreesOwnRefusesOthersAndUnsharesShared() {
        run("join Alice", "join Bob", "spawn HAPPY_GHAST 5 64 5", "run Alice /ghast claim");
        String out = unclaimClick("Bob", 3);
        assertTrue(out.contains("You can only unclaim a Happy Ghast that you own."), out);
        assertTrue(run("entity 3").contains("ghastmaster_owner"));

        out = unclaimClick("Alice", 3);
        assertTrue(out.contains("You have unclaimed this Happy Ghast"), out);
        assertFalse(run("entity 3").contains("ghastmaster"));

        // Alice is still sneaking from the unclaim click above when she clicks in share mode.
        run("run Alice /ghast claim", "run Alice /ghast share", "click Alice 3");
        assertTrue(run("entity 3").contains("ghastmaster_free=true"));
        out = unclaimClick("Alice", 3);
        // Unclaiming a shared ghast leaves it owned but no longer shared: the free key goes and
        // the owned flag stays.
        assertTrue(out.contains("no longer shared. Original owner: Alice."), out);
        String data = run("entity 3");
        assertTrue(data.contains("ghastmaster_owned=true") && !data.contains("free"), data);
    }

    @Test
    void adminUnclaimNeedsConfirmationForOthersAndClearsSharedGhast() {
        run("join Alice", "join Bob op", "spawn HAPPY_GHAST 5 64 5", "run Alice /ghast claim");
        // Bob joined as an operator, so his unclaim click on Alice's ghast only asks for
        // confirmation and leaves the owner data in place.
        String out = unclaimClick("Bob", 3);
        assertTrue(out.contains("Admin unclaim mode is on"), out);
        assertTrue(out.contains("belongs to Alice") && out.contains("onfirm"), out);
        assertTrue(run("entity 3").contains("ghastmaster_owner"));

        out = run("run Bob /ghast unclaim confirm");
        assertTrue(out.contains("forcibly unclaimed. Previous owner: Alice."), out);
        assertFalse(run("entity 3").contains("ghastmaster"));
        out = run("run Bob /ghast unclaim confirm");
        assertTrue(out.contains("no forced unclaim waiting"), out);

        run("run Alice /ghast claim", "run Alice /ghast share", "sneak Alice true", "click Alice 3");
        // A shared ghast is cleared by the click itself, with no confirm step.
        out = unclaimClick("Bob", 3);
        assertTrue(out.contains("forcibly unclaimed"), out);
        assertFalse(run("entity 3").contains("ghastmaster"));
    }
}
