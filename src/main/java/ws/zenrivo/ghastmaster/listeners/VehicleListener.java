package ws.zenrivo.ghastmaster.listeners;

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.plugin.Plugin;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.managers.OwnershipManager;
import ws.zenrivo.ghastmaster.managers.SpeedManager;
import ws.zenrivo.ghastmaster.managers.TrustManager;
import ws.zenrivo.ghastmaster.utils.MessageSender;

@RequiredArgsConstructor
public class VehicleListener implements Listener {
    private final Plugin plugin;
    private final SpeedManager speedManager;
    private final OwnershipManager ownershipManager;
    private final TrustManager trustManager;
    private final MessageSender messageSender;
    private final DefaultConfig config;
    
    /**
     * HIGHEST priority means these cancellations come after lower-priority listeners have run.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    private void onVehicleEnter(VehicleEnterEvent event) {
        Vehicle vehicle = event.getVehicle();
        if (!(vehicle instanceof HappyGhast happyGhast)) return;
        
        if (event.getEntered() instanceof Player player) {
            // Check if this is the first passenger (not others already mounted)
            boolean isFirstMount = happyGhast.getPassengers().isEmpty();
            
            // Check if player is blocked from mounting
            if (config.getBypassSystemEnabled() && ownershipManager.isOwnershipEnabled()) {
                if ((ownershipManager.isOwned(happyGhast) || ownershipManager.isFree(happyGhast))) {
                    if (trustManager.isPlayerBlocked(happyGhast, player)) {
                        // Allow bypass permission/OP to circumvent block
                        if (player.hasPermission("ghastmaster.bypass") || player.isOp()) {
                            // Continue with normal processing
                        } else {
                            messageSender.sendMessage(player, "blocked-from-mounting");
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
            }
            
            // Enforce ownership restrictions on driving
            if (config.getBypassSystemEnabled() && ownershipManager.isOwnershipEnabled()) {
                // Check if the ghast is owned or free
                if (ownershipManager.isOwned(happyGhast) || ownershipManager.isFree(happyGhast)) {
                    // Only the first mount attempt needs control validation
                    if (isFirstMount) {
                        // If they're not the owner and not free-mode/trusted, deny control
                        if (!ownershipManager.isOwner(happyGhast, player) &&
                            !ownershipManager.isFree(happyGhast) &&
                            !trustManager.isPlayerTrusted(happyGhast, player)) {
                            // Allow bypass permission to circumvent restrictions with notification
                            if (player.hasPermission("ghastmaster.bypass") || player.isOp()) {
                                String ownerName = ownershipManager.getOwnerName(happyGhast);
                                // With no known owner name, a bypass rider gets no notice but
                                // still mounts.
                                if (ownerName != null) {
                                    messageSender.sendMessage(player, "bypass-mount-success", "OWNER", ownerName);
                                }
                                // Continue without cancelling
                            } else {
                                // Hand off unauthorized access handling to OwnershipManager
                                ownershipManager.handleUnauthorizedAccess(happyGhast, player, "drive");
                                event.setCancelled(true);
                                return;
                            }
                        }
                    }
                }
            }
            
            // Show mounting instructions for first-time mounters
            if (isFirstMount) {
                // Show instructions if feeding system is configured
                if (config.getFeedingSystemEnabled() &&
                    config.getShowMountInstructions()) {
                    messageSender.sendMountInstructions(player);
                }
            }

            // Apply speed management after mounting if enabled
            if (this.config.getSpeedManagementEnabled()) {
                // Deferred one tick so SpeedManager sees the ghast with its new passenger
                // attached.
                Bukkit.getScheduler().runTask(this.plugin, () -> {
                    this.speedManager.onVehicleEnter(happyGhast);
                });
            }
        } else {
            // Non-player entered - still apply speed management
            Bukkit.getScheduler().runTask(this.plugin, () -> {
                this.speedManager.onVehicleEnter(happyGhast);
            });
        }
    }
    
    @EventHandler
    private void onVehicleExit(VehicleExitEvent event) {
        Vehicle vehicle = event.getVehicle();
        if (!(vehicle instanceof HappyGhast happyGhast)) return;
        
        if (event.getExited() instanceof Player exitingPlayer) {
            // Handle passenger ejection when owner dismounts (if enabled)
            if (config.getBypassSystemEnabled() && ownershipManager.isOwnershipEnabled() &&
                ownershipManager.isOwned(happyGhast) && config.getEjectPassengersOnOwnerDismount()) {
                // Only owner dismounting triggers passenger eviction
                if (ownershipManager.isOwner(happyGhast, exitingPlayer)) {
                    // The exit event fires while the owner is still a passenger, hence the
                    // explicit filter on exitingPlayer.
                    happyGhast.getPassengers().stream()
                        .filter(passenger -> passenger instanceof Player)
                        .map(passenger -> (Player) passenger)
                        .filter(passenger -> !passenger.equals(exitingPlayer)) // Skip the dismounting player
                        .forEach(passenger -> {
                            // Check if passenger has admin/bypass permissions
                            if (passenger.hasPermission("ghastmaster.bypass") || passenger.isOp()) {
                                // Admins stay mounted
                            } else {
                                // Eject non-admin passengers
                                Bukkit.getScheduler().runTask(plugin, () -> {
                                    happyGhast.removePassenger(passenger);
                                    // Nudge them up slightly
                                    Location passengerLoc = passenger.getLocation();
                                    // This lifts the passenger 0.1 blocks after removal.
                                    passenger.teleport(passengerLoc.add(0, 0.1, 0));

                                    // Re-show passenger to players within 64 blocks
                                    Bukkit.getScheduler().runTaskLater(this.plugin, () -> {
                                        for (Player nearbyPlayer : happyGhast.getWorld().getPlayers()) {
                                            if (nearbyPlayer.getLocation().distance(passenger.getLocation()) <= 64) {
                                                nearbyPlayer.hidePlayer(this.plugin, passenger);
                                                nearbyPlayer.showPlayer(this.plugin, passenger);
                                            }
                                        }
                                    }, 1L);

                                    // Send message to ejected passenger if enabled
                                    if (this.config.getShowEjectionMessage()) {
                                        messageSender.sendMessage(passenger, "passengers-ejected-owner-dismount");
                                    }
                                });
                            }
                        });
                }
            }

            // Recalculate speed after dismounting if enabled
            if (this.config.getSpeedManagementEnabled()) {
                // Deferred so the exiting rider is already off the passenger list when speed is
                // recalculated.
                Bukkit.getScheduler().runTask(this.plugin, () -> {
                    this.speedManager.onVehicleExit(happyGhast);
                });
            }
        } else {
            // Non-player exited - still recalculate speed
            Bukkit.getScheduler().runTask(this.plugin, () -> {
                this.speedManager.onVehicleExit(happyGhast);
            });
        }
    }
}
