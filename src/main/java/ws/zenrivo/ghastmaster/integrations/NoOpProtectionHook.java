package ws.zenrivo.ghastmaster.integrations;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Default no-op implementation when no hook (or feature disabled) is used. */
public final class NoOpProtectionHook implements ProtectionHook {
    /**
     * Never blocks anyone, so callers can use the hook without null checks.
     */
    @Override public boolean isClaimInteractBlocked(Player player, Location location) { return false; }
    @Override public String name() { return "none"; }
}
