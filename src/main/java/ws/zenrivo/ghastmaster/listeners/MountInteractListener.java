package ws.zenrivo.ghastmaster.listeners;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.integrations.ProtectionHook;
import ws.zenrivo.ghastmaster.managers.OwnershipManager;
import ws.zenrivo.ghastmaster.managers.TrustManager;

@RequiredArgsConstructor
public class MountInteractListener implements Listener {

    private final OwnershipManager ownershipManager;
    private final TrustManager trustManager;
    private final DefaultConfig config;
    private final ProtectionHook protectionHook;
    private final Logger logger;

    /**
     * Runs at HIGHEST and also receives cancelled events, so it sees what claim plugins decided
     * and can undo their cancellation. It never cancels anything itself.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    private void onInteract(PlayerInteractEntityEvent event) {
        if (!this.config.getClaimCompatibilityEnabled()) return;

        // Only interactions already cancelled by another plugin need restoring
        if (!event.isCancelled()) return;
        if (!(event.getRightClicked() instanceof HappyGhast ghast)) return;

        Player player = event.getPlayer();

        // Check if this ghast is managed by our ownership system
        if (!this.ownershipManager.isOwned(ghast) && !this.ownershipManager.isFree(ghast)) {
            return;
        }

        // Check if the player is allowed to mount this ghast
        if (isAllowedToMount(player, ghast)) {
            // Log the restoration when a claim blocked the interaction
            if (this.logger.isLoggable(Level.FINE) && this.protectionHook.isClaimInteractBlocked(player, ghast.getLocation())) {
                this.logger.fine("[GhastMaster] Restoring ghast mount for " + player.getName() + " blocked by " + this.protectionHook.name() + " claim.");
            }
            event.setCancelled(false);
        }
    }

    /**
     * Any single match allows the mount. Blocked lists are not consulted here; VehicleListener
     * rejects blocked players on enter.
     */
    private boolean isAllowedToMount(Player player, HappyGhast ghast) {
        // Free ghasts can be mounted by anyone
        if (this.ownershipManager.isFree(ghast)) {
            return true;
        }

        // Owner can always mount
        if (this.ownershipManager.isOwner(ghast, player)) {
            return true;
        }

        // Trusted users can mount
        if (this.trustManager.isPlayerTrusted(ghast, player)) {
            return true;
        }

        // Admins with bypass permission can mount
        return player.hasPermission("ghastmaster.bypass") || player.isOp();
    }
}
