/*
 * Performs a player's pending mode action when they sneak and right-click a Happy Ghast. The modes
 * are sharing (free), unclaiming (normal or admin), trust and naming. The modes are checked in a
 * fixed order and only the first one the player is in acts on a click. Free and unclaim modes are
 * exited before their checks, so one click uses up the mode whether it succeeds or not. Trust and
 * naming clicks are passed to their managers.
 */
package ws.zenrivo.ghastmaster.listeners;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.Plugin;

import ws.zenrivo.ghastmaster.managers.FreeModeManager;
import ws.zenrivo.ghastmaster.managers.GhastNamingManager;
import ws.zenrivo.ghastmaster.managers.OwnershipManager;
import ws.zenrivo.ghastmaster.managers.TrustManager;
import ws.zenrivo.ghastmaster.utils.MessageSender;

/**
 * Handles interactions when players are in any mode (free/unclaim/trust/name)
 * Listens for shift+right-click on Happy Ghasts to execute the current mode
 */
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class ModeInteractionListener implements Listener {
    
    Plugin plugin;
    OwnershipManager ownershipManager;
    FreeModeManager freeModeManager;
    TrustManager trustManager;
    GhastNamingManager namingManager;
    MessageSender messageSender;
    
    /**
     * HIGH priority runs after HarnessListener's LOWEST handler. With ignoreCancelled=false, a
     * click already cancelled there, such as a blocked mount, still triggers the mode action.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = false)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof HappyGhast ghast)) return;
        
        Player player = event.getPlayer();
        
        // Players in no mode, or not sneaking, pass through untouched, so a player with a mode
        // pending can still mount or harness with a normal click.
        if (!isPlayerInAnyMode(player)) {
            return;
        }
        
        if (!player.isSneaking()) {
            return;
        }
        
        // The event is cancelled before the action runs, so the click never mounts or otherwise
        // interacts, even when the mode action is refused.
        event.setCancelled(true);
        handleModeInteraction(player, ghast);
    }
    
    private boolean isPlayerInAnyMode(Player player) {
        return freeModeManager.isInFreeMode(player) || 
               ownershipManager.isInUnclaimMode(player) || 
               trustManager.isInAnyTrustMode(player) ||
               namingManager.isInNameMode(player);
    }
    
    /**
     * If a player is in several modes, free mode wins, then unclaim, then trust, then naming.
     */
    private void handleModeInteraction(Player player, HappyGhast ghast) {
        if (freeModeManager.isInFreeMode(player)) {
            handleFreeModeInteraction(player, ghast);
        } else if (ownershipManager.isInUnclaimMode(player)) {
            handleUnclaimModeInteraction(player, ghast);
        } else if (trustManager.isInAnyTrustMode(player)) {
            trustManager.handleTrustModeInteraction(player, ghast);
        } else if (namingManager.isInNameMode(player)) {
            namingManager.handleNameModeInteraction(player, ghast);
        }
    }
    
    private void handleFreeModeInteraction(Player player, HappyGhast ghast) {
        // Free mode ends before permission is checked, so a refused attempt still requires
        // re-entering the mode.
        freeModeManager.exitFreeMode(player);
        
        // When canFree refuses, the message tells an already-shared ghast apart from any other
        // reason.
        if (!ownershipManager.canFree(ghast, player)) {
            if (ownershipManager.isFree(ghast)) {
                messageSender.sendMessage(player, "ghast-already-shared");
            } else {
                messageSender.sendMessage(player, "cannot-share-ghast");
            }
            return;
        }
        
        ownershipManager.markAsFree(ghast);
        
        // Feedback for sharing: 10 particles one block above the ghast, spread 0.5 on each axis
        // with speed 0. The same sound at pitch 1.2 plays in the world at the ghast and again
        // directly to the player.
        ghast.getWorld().spawnParticle(Particle.HAPPY_VILLAGER,
            ghast.getLocation().add(0, 1, 0), 10, 0.5, 0.5, 0.5, 0);
        ghast.getWorld().playSound(ghast.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.2f);
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.2f);
        
        messageSender.sendMessage(player, "ghast-shared-success");
    }
    
    private void handleUnclaimModeInteraction(Player player, HappyGhast ghast) {
        // The admin flag is read before exitUnclaimMode is called, and the branch below depends on
        // it.
        boolean isAdminMode = ownershipManager.isInAdminUnclaimMode(player);
        ownershipManager.exitUnclaimMode(player);
        
        if (isAdminMode) {
            if (!ownershipManager.isOwned(ghast) && !ownershipManager.isFree(ghast)) {
                messageSender.sendMessage(player, "ghast-already-unclaimed");
                return;
            }
            
            // Another player's ghast is not unclaimed here; only a pending confirmation is
            // recorded and a plain sentence is passed as the message. The owner is shown by name,
            // by UUID text if the name is null, or as "Unknown" without a UUID.
            if (ownershipManager.isOwned(ghast) && !ownershipManager.isOwner(ghast, player)) {
                ownershipManager.setPendingConfirmation(player, ghast);
                String ownerName = "Unknown";
                UUID ownerUUID = ownershipManager.getOwnerUUID(ghast);
                if (ownerUUID != null) {
                    String name = plugin.getServer().getOfflinePlayer(ownerUUID).getName();
                    ownerName = name != null ? name : ownerUUID.toString();
                }
                
                String baseMessage = "This Happy Ghast belongs to " + ownerName + 
                           ". Confirmation required for force unclaim:";
                
                messageSender.sendMessage(player, baseMessage);
                return;
            }
            
            // previousOwner is the owner's name (or UUID text), "free" for a shared ghast, or
            // "none". An admin unclaiming their own ghast therefore sees their own name.
            String previousOwner = "none";
            if (ownershipManager.isOwned(ghast)) {
                UUID ownerUUID = ownershipManager.getOwnerUUID(ghast);
                if (ownerUUID != null) {
                    String name = plugin.getServer().getOfflinePlayer(ownerUUID).getName();
                    previousOwner = name != null ? name : ownerUUID.toString();
                }
            } else if (ownershipManager.isFree(ghast)) {
                previousOwner = "free";
            }
            
            ownershipManager.unclaimGhast(ghast);
            
            messageSender.sendMessage(player, "ghast-admin-unclaimed-success",
                "PREVIOUS_OWNER", previousOwner);
            
        } else {
            // Outside admin mode a shared ghast is unshared rather than unclaimed. The original
            // owner's name is fetched before removeFreeStatus changes the ghast.
            if (ownershipManager.isFree(ghast)) {
                if (ownershipManager.canUnshare(ghast, player)) {
                    String originalOwnerName = ownershipManager.getOriginalOwnerName(ghast);
                    ownershipManager.removeFreeStatus(ghast);
                    
                    messageSender.sendMessage(player, "ghast-unshared-success",
                        "ORIGINAL_OWNER", originalOwnerName != null ? originalOwnerName : "Unknown");
                } else {
                    messageSender.sendMessage(player, "cannot-unclaim-shared-ghast");
                }
                return;
            }
            
            // When canUnclaim refuses, an owned ghast means the player is not its owner; otherwise
            // the ghast has nothing to unclaim.
            if (!ownershipManager.canUnclaim(ghast, player)) {
                if (ownershipManager.isOwned(ghast)) {
                    messageSender.sendMessage(player, "cannot-unclaim-not-owner");
                } else {
                    messageSender.sendMessage(player, "ghast-already-unclaimed");
                }
                return;
            }
            
            ownershipManager.unclaimGhast(ghast);
            messageSender.sendMessage(player, "ghast-unclaimed-success");
        }
    }

}
