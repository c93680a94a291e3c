package ws.zenrivo.ghastmaster.integrations;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Optional per-plugin hook to test whether a player is blocked from interacting
 * with a Happy Ghast at a given location (e.g., containers inside a claim they don't belong to).
 */
public interface ProtectionHook {
    /**
     * @return true if the plugin says this player may NOT interact with a Happy Ghast here.
     */
    boolean isClaimInteractBlocked(Player player, Location location);

    /** Human-friendly name for logs. */
    String name();
}
