/*
 * Handles right-clicks on Happy Ghasts while ownership is enabled. A click with a harness in the
 * main hand goes through harness placement. Placement checks permission, leaves shared ghasts
 * shared, and otherwise grants ownership one tick later if the ghast is still unclaimed. Any other
 * click on an owned or shared ghast counts as a mount attempt when the bypass system is on. A
 * mount attempt is checked against the trust manager's block list, then against owner, shared and
 * trust status.
 */
package ws.zenrivo.ghastmaster.listeners;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.bukkit.Material;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.managers.FreeModeManager;
import ws.zenrivo.ghastmaster.managers.OwnershipManager;
import ws.zenrivo.ghastmaster.managers.TrustManager;
import ws.zenrivo.ghastmaster.utils.MessageSender;

@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class HarnessListener implements Listener {

    Plugin plugin;

    OwnershipManager ownershipManager;

    FreeModeManager freeModeManager;

    TrustManager trustManager;

    MessageSender messageSender;

    DefaultConfig config;

    /**
     * LOWEST priority makes this run before other listeners, which may still cancel the event
     * afterwards. ignoreCancelled=false means clicks that were cancelled earlier are still seen.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (!ownershipManager.isOwnershipEnabled()) return;
        Player player = event.getPlayer();

        if (!(event.getRightClicked() instanceof HappyGhast ghast)) return;

        ItemStack itemInHand = player.getInventory().getItemInMainHand();

        if (isHarness(itemInHand)) {
            handleHarnessPlacement(event, ghast, player, itemInHand);
        } else if (config.getBypassSystemEnabled() &&
                (ownershipManager.isOwned(ghast) || ownershipManager.isFree(ghast))) {

            // Inside this branch the hand holds no harness, so any item or an empty hand counts as
            // a mounting attempt.
            boolean isMountingAttempt = itemInHand == null || itemInHand.getType() == Material.AIR || !isHarness(itemInHand);

            if (isMountingAttempt) {
                // The block list is checked before owner or trust status, so a blocked player is
                // refused even if they are also trusted; bypass holders and ops skip it.
                if (trustManager.isPlayerBlocked(ghast, player) &&
                        !player.hasPermission("ghastmaster.bypass") && !player.isOp()) {

                    messageSender.sendMessage(player, "blocked-from-mounting");
                    event.setCancelled(true);
                    return;
                }

                // The owner and trust check only applies when the ghast has no passengers. Once
                // someone is riding, a further player's mount is not checked here.
                boolean isFirstMount = ghast.getPassengers().isEmpty();
                if (isFirstMount &&
                        !ownershipManager.isOwner(ghast, player) &&
                        !ownershipManager.isFree(ghast) &&
                        !trustManager.isPlayerTrusted(ghast, player)) {

                    // Bypass holders and ops are told whose ghast it is, and the event stays
                    // uncancelled so the mount proceeds. If no owner name is known, no message is
                    // sent.
                    if (player.hasPermission("ghastmaster.bypass") || player.isOp()) {
                        String ownerName = ownershipManager.getOwnerName(ghast);
                        if (ownerName != null) {
                            messageSender.sendMessage(player, "bypass-mount-success",
                                    "OWNER", ownerName);
                        }
                        return;
                    }
                    // Unauthorized mounts are handed to the ownership manager with the action
                    // label "mount" before the interaction is cancelled.
                    ownershipManager.handleUnauthorizedAccess(ghast, player, "mount");
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }

    private void handleHarnessPlacement(PlayerInteractEntityEvent event, HappyGhast ghast, Player player, ItemStack harness) {
        // Cancelling stops the whole interaction, so a player without the placement permission
        // cannot use the harness on the ghast at all.
        if (!player.hasPermission("ghastmaster.harness.place")) {
            messageSender.sendMessage(player, "no-permission-harness");
            event.setCancelled(true);
            return;
        }

        // A shared ghast is never claimed by harnessing; the player only gets a notice and the
        // interaction goes ahead.
        if (ownershipManager.isFree(ghast)) {
            messageSender.sendMessage(player, "ghast-harnessed-shared");
            return;
        }

        // Runs one tick later, after this interaction has been processed: an interaction that
        // another listener refused gives no ownership, and the check is repeated because the
        // ghast may have been claimed or shared meanwhile.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (!event.isCancelled() && !ownershipManager.isOwned(ghast) && !ownershipManager.isFree(ghast)) {
                ownershipManager.setOwner(ghast, player);
                messageSender.sendMessage(player, "ghast-ownership-gained");
            }
        }, 1L);
    }

    /**
     * Material.valueOf("HARNESS") throws IllegalArgumentException when the server has no such
     * constant. In that case any material whose lower-cased name contains "harness" is accepted
     * instead.
     */
    private boolean isHarness(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;

        try {
            return item.getType() == Material.valueOf("HARNESS");
        } catch (IllegalArgumentException e) {
            return item.getType().name().toLowerCase().contains("harness");
        }
    }
}
