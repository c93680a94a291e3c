package ws.zenrivo.ghastmaster.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.utils.MessageSender;

/**
 * Manages ghast ownership using modern PersistentDataContainer API
 * 
 * This manager features:
 * 
 * - Uses PersistentDataContainer for reliable, chunk-unload-safe data storage
 * - Follows UUID-first architecture principles
 *
 * Notification & Feedback:
 * - Handles reaction to players trying to access happy ghasts
 * 
 */
public class OwnershipManager {
    
    /**
     * Ownership is four keys in each ghast's persistent data: the owner's UUID as text, an owned
     * flag, a free flag and, while free, the original owner's UUID. A free ghast has no owner
     * keys, because markAsFree removes them and setOwner refuses free ghasts. Unclaim-mode state
     * is held in memory, keyed by player UUID.
     */
    private final Plugin plugin;
    private final DefaultConfig config;
    private final MessageSender messageSender;
    
    // Particle manager for visual effects
    private ParticleManager particleManager;
    
    // Unclaim mode tracking (UUID-based)
    private final Map<UUID, BukkitTask> playersInUnclaimMode = new HashMap<>(); // Regular unclaim mode
    /**
     * Holds an entry exactly while playersInUnclaimMode does, with true for admin mode.
     * isInUnclaimMode is true in either mode.
     */
    private final Map<UUID, Boolean> adminUnclaimMode = new HashMap<>(); // Track which mode player is in
    /**
     * One pending admin unclaim per player, and a newer request replaces the older. Leaving
     * unclaim mode does not clear it.
     */
    private final Map<UUID, UUID> pendingConfirmations = new HashMap<>(); // Player UUID -> Ghast UUID pending confirmation
    
    // PersistentDataContainer keys
    private static final String OWNER_KEY = "ghastmaster_owner";
    private static final String OWNED_KEY = "ghastmaster_owned";
    private static final String FREE_KEY = "ghastmaster_free";
    private static final String ORIGINAL_OWNER_KEY = "ghastmaster_original_owner";
    
    /**
     * Creates a new OwnershipManager with modern PersistentDataContainer storage
     * 
     * @param plugin The plugin instance for scheduling tasks and namespaced keys
     * @param config The configuration manager for ownership settings
     * @param messageSender The message sender for user feedback
     */
    public OwnershipManager(Plugin plugin, DefaultConfig config, MessageSender messageSender) {
        this.plugin = plugin;
        this.config = config;
        this.messageSender = messageSender;
    }
    
    /**
     * Sets the particle manager for visual effects
     * Called after both managers are created to avoid circular dependency
     */
    public void setParticleManager(ParticleManager particleManager) {
        // Until this is called the field is null and every particle call is skipped.
        this.particleManager = particleManager;
    }
    
    /**
     * Gets the namespaced key for owner UUID storage
     * 
     * @return NamespacedKey for owner storage
     */
    private NamespacedKey getOwnerKey() {
        return new NamespacedKey(plugin, OWNER_KEY);
    }
    
    /**
     * Gets the namespaced key for ownership status storage
     * 
     * @return NamespacedKey for ownership status storage
     */
    private NamespacedKey getOwnedKey() {
        return new NamespacedKey(plugin, OWNED_KEY);
    }
    
    /**
     * Gets the namespaced key for free status storage
     * 
     * @return NamespacedKey for free status storage
     */
    private NamespacedKey getFreeKey() {
        return new NamespacedKey(plugin, FREE_KEY);
    }
    
    /**
     * Gets the namespaced key for original owner storage
     * 
     * @return NamespacedKey for original owner storage
     */
    private NamespacedKey getOriginalOwnerKey() {
        return new NamespacedKey(plugin, ORIGINAL_OWNER_KEY);
    }
    
    // ===== OWNERSHIP MANAGEMENT =====
    
    /**
     * Sets the owner of a happy ghast
     * 
     * @param ghast The ghast to set ownership for
     * @param owner The player who will own the ghast
     */
    public void setOwner(HappyGhast ghast, Player owner) {
        setOwner(ghast, owner.getUniqueId());
    }
    
    /**
     * Sets the owner of a happy ghast using UUID
     * 
     * @param ghast The ghast to set ownership for
     * @param ownerId The UUID of the player who will own the ghast
     */
    public void setOwner(HappyGhast ghast, UUID ownerId) {
        plugin.getLogger().info("[DEBUG-OWNERSHIP] Attempting to set owner of ghast to UUID: " + ownerId);
        
        // Check if ghast is free (shared) - don't allow claiming free ghasts
        if (isFree(ghast)) {
            // Shared ghasts can't be claimed. The call returns with no change and no result, so a
            // caller that needs to know must test isFree itself.
            plugin.getLogger().info("[DEBUG-OWNERSHIP] Cannot claim free ghast - it's shared");
            return; // Cannot claim a free ghast
        }
        
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        // Both keys are written because getOwnerUUID reads the owner only when the owned flag is
        // present.
        dataContainer.set(getOwnerKey(), PersistentDataType.STRING, ownerId.toString());
        dataContainer.set(getOwnedKey(), PersistentDataType.BOOLEAN, true);
        plugin.getLogger().info("[DEBUG-OWNERSHIP] Owner set successfully to UUID: " + ownerId);
    }
    
    /**
     * Removes ownership from a happy ghast
     * 
     * @param ghast The ghast to remove ownership from
     */
    public void removeOwner(HappyGhast ghast) {
        // The name is fetched before the keys go, only for the log line. The free flag and
        // original owner are left untouched.
        String previousOwnerName = getOwnerName(ghast);
        plugin.getLogger().info("[DEBUG-OWNERSHIP] Removing owner from ghast (previous owner: " + 
                (previousOwnerName != null ? previousOwnerName : "none") + ")");
        
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        dataContainer.remove(getOwnerKey());
        dataContainer.remove(getOwnedKey());
        plugin.getLogger().info("[DEBUG-OWNERSHIP] Ownership removed successfully");
    }
    
    /**
     * Gets the UUID of the owner of a happy ghast
     * 
     * @param ghast The ghast to check ownership for
     * @return Owner UUID, or null if not owned
     */
    public UUID getOwnerUUID(HappyGhast ghast) {
        // Only the presence of the owned flag is tested, not its value. An owner string that isn't
        // a UUID counts as no owner and both ownership keys are deleted, so this getter can write
        // to the ghast.
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        
        // Check if ghast is owned
        if (!dataContainer.has(getOwnedKey(), PersistentDataType.BOOLEAN)) {
            return null;
        }
        
        String ownerString = dataContainer.get(getOwnerKey(), PersistentDataType.STRING);
        if (ownerString == null) {
            return null;
        }
        
        try {
            return UUID.fromString(ownerString);
        } catch (IllegalArgumentException e) {
            // Invalid UUID stored, clean up
            removeOwner(ghast);
            return null;
        }
    }
    
    /**
     * Checks if a happy ghast is owned by anyone
     * 
     * @param ghast The ghast to check
     * @return true if ghast has an owner
     */
    public boolean isOwned(HappyGhast ghast) {
        return getOwnerUUID(ghast) != null;
    }
    
    /**
     * Checks if a player is the owner of a happy ghast
     * 
     * @param ghast The ghast to check
     * @param player The player to check ownership for
     * @return true if player owns the ghast
     */
    public boolean isOwner(HappyGhast ghast, Player player) {
        UUID ownerUUID = getOwnerUUID(ghast);
        return ownerUUID != null && ownerUUID.equals(player.getUniqueId());
    }
    
    // ===== PLAYER FEEDBACK =====
    
    /**
     * Provides feedback for unauthorized ghast access
     * 
     * @param ghast The owned ghast
     * @param player The player who tried to access it
     * @param action The action that was attempted (e.g., "mount", "interact")
     */
    public void handleUnauthorizedAccess(HappyGhast ghast, Player player, String action) {
        // Play ghast scream from player's location (only they can hear it)
        player.playSound(player.getLocation(), Sound.ENTITY_GHAST_SCREAM, 1.0f, 1.0f);
        
        // Play ghast scream from the ghast as well
        ghast.getWorld().playSound(ghast.getLocation(), Sound.ENTITY_GHAST_SCREAM, 1.0f, 1.0f);
        
        // Knock player away from ghast using configured strength
        Vector knockback = player.getLocation().toVector()
            .subtract(ghast.getLocation().toVector())
            .normalize()
            .multiply(config.getDouble("ownership-knockback-strength", 1.5));
        // The vector points from ghast to player with a length equal to the configured strength,
        // 1.5 by default, and it replaces the player's current velocity rather than adding to it.
        player.setVelocity(knockback);
        
        // Send message to player
        String ownerName = getOwnerName(ghast);
        // An unowned ghast, or an owner with no name known to the server, shows as Unknown.
        messageSender.sendMessage(player, "unauthorized-access", "ACTION", action, "OWNER", ownerName != null ? ownerName : "Unknown");
    }
    
    /**
     * Gets the name of the owner of a happy ghast
     * 
     * @param ghast The ghast to check ownership for
     * @return Owner name, or null if not owned or player not found
     */
    public String getOwnerName(HappyGhast ghast) {
        UUID ownerUUID = getOwnerUUID(ghast);
        if (ownerUUID == null) {
            return null;
        }
        
        // Online players are checked first. The offline lookup can return null for a player the
        // server has never seen, and callers handle that.
        Player owner = plugin.getServer().getPlayer(ownerUUID);
        if (owner != null) {
            return owner.getName();
        }
        
        // Player is offline, try to get name from offline player cache
        return plugin.getServer().getOfflinePlayer(ownerUUID).getName();
    }
    
    /**
     * Checks if ownership system is enabled in configuration
     * 
     * @return true if ownership is enabled
     */
    public boolean isOwnershipEnabled() {
        // On when the setting is absent.
        return config.getBoolean("ownership-system-enabled", true);
    }
    
    // ===== FREE (SHARED) GHAST FUNCTIONS =====
    
    /**
     * Marks a ghast as free (shared) for all players to access
     * 
     * @param ghast The ghast to mark as free
     */
    public void markAsFree(HappyGhast ghast) {
        // The original owner must be saved before removeOwner runs, since afterwards getOwnerUUID
        // returns null. For an unowned ghast nothing is saved, so unsharing later leaves it
        // unclaimed.
        plugin.getLogger().info("[DEBUG-SHARE] Marking ghast as shared (free)");
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        
        // Store the current owner as "original owner" before removing ownership
        if (isOwned(ghast)) {
            UUID currentOwner = getOwnerUUID(ghast);
            String currentOwnerName = getOwnerName(ghast);
            plugin.getLogger().info("[DEBUG-SHARE] Preserving original owner: " + 
                    (currentOwnerName != null ? currentOwnerName : currentOwner.toString()));
            if (currentOwner != null) {
                dataContainer.set(getOriginalOwnerKey(), PersistentDataType.STRING, currentOwner.toString());
            }
        } else {
            plugin.getLogger().info("[DEBUG-SHARE] No current owner to preserve");
        }
        
        // Mark as free and remove current ownership
        plugin.getLogger().info("[DEBUG-SHARE] Setting free flag and removing current ownership");
        // From here on setOwner refuses the ghast until its free status is removed.
        dataContainer.set(getFreeKey(), PersistentDataType.BOOLEAN, true);
        removeOwner(ghast); // Remove current owner so anyone can mount
        
        // Start particle effects
        if (particleManager != null) {
            particleManager.startFreeGhastParticles(ghast);
        }
        
        plugin.getLogger().info("[DEBUG-SHARE] Ghast successfully marked as shared");
    }
    
    /**
     * Checks if a ghast is marked as free (shared)
     * 
     * @param ghast The ghast to check
     * @return true if ghast is marked as free/shared
     */
    public boolean isFree(HappyGhast ghast) {
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        // A free key holding false counts as not free.
        return dataContainer.has(getFreeKey(), PersistentDataType.BOOLEAN) && 
               Boolean.TRUE.equals(dataContainer.get(getFreeKey(), PersistentDataType.BOOLEAN));
    }
    
    /**
     * Gets the original owner UUID of a free ghast
     * 
     * @param ghast The ghast to check
     * @return Original owner UUID, or null if not set
     */
    public UUID getOriginalOwnerUUID(HappyGhast ghast) {
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        String originalOwnerString = dataContainer.get(getOriginalOwnerKey(), PersistentDataType.STRING);
        // An empty string counts as unset, and a malformed value is deleted on read.
        if (originalOwnerString != null && !originalOwnerString.isEmpty()) {
            try {
                return UUID.fromString(originalOwnerString);
            } catch (IllegalArgumentException e) {
                // Invalid UUID stored, clean up
                dataContainer.remove(getOriginalOwnerKey());
                return null;
            }
        }
        return null;
    }
    
    /**
     * Gets the original owner name of a free ghast
     * 
     * @param ghast The ghast to check
     * @return Original owner name (or UUID string if the name is unknown), or null if not set
     */
    public String getOriginalOwnerName(HappyGhast ghast) {
        UUID originalOwnerUUID = getOriginalOwnerUUID(ghast);
        if (originalOwnerUUID != null) {
            String name = plugin.getServer().getOfflinePlayer(originalOwnerUUID).getName();
            // Falls back to the UUID text when the server has no name, so this is null only when
            // no original owner is stored.
            return name != null ? name : originalOwnerUUID.toString();
        }
        return null;
    }
    
    /**
     * Checks if a player is the original owner of a free ghast
     * 
     * @param ghast The ghast to check
     * @param player The player to check
     * @return true if player was the original owner
     */
    public boolean isOriginalOwner(HappyGhast ghast, Player player) {
        UUID originalOwnerUUID = getOriginalOwnerUUID(ghast);
        return originalOwnerUUID != null && originalOwnerUUID.equals(player.getUniqueId());
    }
    
    /**
     * Checks if a player can remove "free" status
     * 
     * @param ghast The ghast to check
     * @param player The player trying to unshare
     * @return true if player can unshare this ghast
     */
    public boolean canUnshare(HappyGhast ghast, Player player) {
        // Only a free ghast can be unshared, and then only by holders of ghastmaster.admin,
        // operators or the stored original owner.
        if (!isFree(ghast)) {
            return false; // Not free, nothing to unshare
        }
        
        // Allow admins, operators or original owners to unshare
        return player.hasPermission("ghastmaster.admin") || player.isOp() || isOriginalOwner(ghast, player);
    }
    
    /**
     * Removes "free" status from a ghast
     * 
     * @param ghast The ghast to remove free status from
     */
    public void removeFreeStatus(HappyGhast ghast) {
        plugin.getLogger().info("[DEBUG-UNSHARE] Removing shared status from ghast");
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        
        // Try to restore original ownership
        UUID originalOwnerUUID = getOriginalOwnerUUID(ghast);
        String originalOwnerName = getOriginalOwnerName(ghast);
        if (originalOwnerUUID != null) {
            plugin.getLogger().info("[DEBUG-UNSHARE] Restoring original owner: " + 
                    (originalOwnerName != null ? originalOwnerName : originalOwnerUUID.toString()));
            
            // Written straight to the container rather than through setOwner, because setOwner
            // refuses while the free flag, removed only below, is still set.
            dataContainer.set(getOwnerKey(), PersistentDataType.STRING, originalOwnerUUID.toString());
            dataContainer.set(getOwnedKey(), PersistentDataType.BOOLEAN, true);
            dataContainer.remove(getOriginalOwnerKey());
        } else {
            plugin.getLogger().info("[DEBUG-UNSHARE] No original owner to restore - ghast will be unclaimed");
        }
        
        // Remove free status
        plugin.getLogger().info("[DEBUG-UNSHARE] Removing free flag");
        // Runs whether or not an owner was restored, so the ghast always ends up not free.
        dataContainer.remove(getFreeKey());
        
        // Stop particle effects
        if (particleManager != null) {
            particleManager.stopFreeGhastParticles(ghast);
        }
        
        plugin.getLogger().info("[DEBUG-UNSHARE] Unshare completed successfully");
    }
    
    /**
     * Checks if a player can free/share a ghast
     * 
     * @param ghast The ghast to check
     * @param player The player trying to free it
     * @return true if player can free this ghast
     */
    public boolean canFree(HappyGhast ghast, Player player) {
        // Can't free if already free
        if (isFree(ghast)) {
            return false;
        }
        
        // Can only free owned ghasts or unclaimed ghasts
        if (isOwned(ghast)) {
            // An owned ghast can be shared only by its owner; an unowned, unshared one by anyone.
            return isOwner(ghast, player);
        }
        
        // Unclaimed ghasts can be freed by anyone
        return true;
    }
    
    // === UNCLAIMING METHODS ===
    
    /**
     * Remove ownership from a ghast (used by unclaim functionality)
     * Removes ownership and free status, so the ghast ends unowned
     * and not shared
     * 
     * @param ghast The ghast to unclaim
     */
    public void unclaimGhast(HappyGhast ghast) {
        // Remove any free status first: it restores a stored original owner, whom removeOwner
        // then removes, so the ghast ends with no owner and not shared.
        removeFreeStatus(ghast);
        
        // Remove ownership
        removeOwner(ghast);
        
        // Stop particles
        if (particleManager != null) {
            // removeFreeStatus already stopped them, so this finds no task the second time.
            particleManager.stopFreeGhastParticles(ghast);
        }
    }
    
    /**
     * Check if a player can unclaim a ghast (regular unclaim mode)
     * 
     * @param ghast The ghast to check
     * @param player The player trying to unclaim
     * @return true if the player can unclaim this ghast
     */
    public boolean canUnclaim(HappyGhast ghast, Player player) {
        // Can only unclaim ghasts you own
        if (isOwned(ghast)) {
            // Free ghasts carry no owner keys, so regular mode never unclaims them.
            return isOwner(ghast, player);
        }
        
        // Cannot unclaim free or unclaimed ghasts in regular mode
        return false;
    }
    
    /**
     * Check if a player can force unclaim a ghast (admin unclaim mode)
     * 
     * @param player The player trying to force unclaim
     * @return true if the player can force unclaim any ghast
     */
    public boolean canForceUnclaim(Player player) {
        // A separate permission node from the ghastmaster.admin node that canUnshare checks.
        return player.hasPermission("ghastmaster.unclaim.admin");
    }
    
    /**
     * Set pending confirmation for admin unclaim
     * 
     * @param player The player who needs to confirm
     * @param ghast The ghast to be unclaimed
     */
    public void setPendingConfirmation(Player player, HappyGhast ghast) {
        // Only the ghast's UUID is kept, so confirmation must find the entity again and fails if
        // it is no longer loaded.
        pendingConfirmations.put(player.getUniqueId(), ghast.getUniqueId());
    }
    
    /**
     * Enter unclaim mode for a player
     * 
     * @param player The player entering unclaim mode
     */
    public void enterUnclaimMode(Player player) {
        // Exiting first cancels any earlier timeout, which could otherwise fire and end this new
        // mode early. Switching between regular and admin mode goes the same way.
        UUID playerId = player.getUniqueId();
        
        // Cancel any existing states
        exitUnclaimMode(player);
        
        // Start new timeout task
        BukkitTask timeoutTask = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // exitUnclaimMode also cancels this task while it is running, which does no harm. The
            // 600-tick default is 30 seconds at 20 ticks per second.
            exitUnclaimMode(player);
            messageSender.sendMessage(player, config.getText("unclaim-mode-timeout"));
        }, config.getLong("unclaim-mode-timeout-ticks", 600L)); // 30 seconds default
        
        playersInUnclaimMode.put(playerId, timeoutTask);
        adminUnclaimMode.put(playerId, false); // Regular unclaim mode
        messageSender.sendMessage(player, config.getText("unclaim-mode-entered"));
    }
    
    /**
     * Enter admin unclaim mode for a player
     * 
     * @param player The player entering admin unclaim mode
     */
    public void enterAdminUnclaimMode(Player player) {
        // Same as enterUnclaimMode apart from the flag and the message.
        UUID playerId = player.getUniqueId();
        
        // Cancel any existing states
        exitUnclaimMode(player);
        
        // Start new timeout task
        BukkitTask timeoutTask = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            exitUnclaimMode(player);
            messageSender.sendMessage(player, config.getText("unclaim-mode-timeout"));
        }, config.getLong("unclaim-mode-timeout-ticks", 600L)); // 30 seconds default
        
        playersInUnclaimMode.put(playerId, timeoutTask);
        adminUnclaimMode.put(playerId, true); // Admin unclaim mode
        messageSender.sendMessage(player, config.getText("admin-unclaim-mode-entered"));
    }
    
    /**
     * Exit unclaim mode for a player
     * 
     * @param player The player exiting unclaim mode
     */
    public void exitUnclaimMode(Player player) {
        UUID playerId = player.getUniqueId();
        
        // Remove player from tracking
        BukkitTask task = playersInUnclaimMode.remove(playerId);
        // Both maps are cleared together so isInAdminUnclaimMode can't report true after exit.
        adminUnclaimMode.remove(playerId);
        
        // Cancel timeout task
        if (task != null) {
            task.cancel();
        }
    }
    
    /**
     * Check if a player is in regular unclaim mode
     * 
     * @param player The player to check
     * @return true if the player is in unclaim mode
     */
    public boolean isInUnclaimMode(Player player) {
        return playersInUnclaimMode.containsKey(player.getUniqueId());
    }
    
    /**
     * Check if a player is in admin unclaim mode
     * 
     * @param player The player to check
     * @return true if the player is in admin unclaim mode
     */
    public boolean isInAdminUnclaimMode(Player player) {
        // False both in regular mode and when the player is in no mode.
        return adminUnclaimMode.getOrDefault(player.getUniqueId(), false);
    }
    
    /**
     * Handle confirmation command for admin unclaim
     * 
     * @param player The player confirming the unclaim
     * @return true if confirmation was processed
     */
    public boolean handleUnclaimConfirmation(Player player) {
        UUID playerId = player.getUniqueId();
        // The pending entry is consumed before any check, so after a failed lookup the admin needs
        // a fresh request. Every path returns true, meaning the command was handled.
        UUID ghastId = pendingConfirmations.remove(playerId);
        
        if (ghastId == null) {
            messageSender.sendMessage(player, config.getText("no-pending-unclaim"));
            return true;
        }
        
        // Try to find the ghast entity by looking through loaded worlds
        HappyGhast ghast = findGhastByUUID(ghastId);
        if (ghast == null) {
            messageSender.sendMessage(player, config.getText("ghast-no-longer-exists"));
            return true;
        }
        
        // Get previous owner info before unclaiming
        String previousOwner = "none";
        // previousOwner ends up as the owner's name, their UUID when no name is known, "free" for
        // a shared ghast, or "none".
        if (isOwned(ghast)) {
            UUID ownerUUID = getOwnerUUID(ghast);
            if (ownerUUID != null) {
                previousOwner = plugin.getServer().getOfflinePlayer(ownerUUID).getName();
                if (previousOwner == null) previousOwner = ownerUUID.toString();
            }
        } else if (isFree(ghast)) {
            previousOwner = "free";
        }
        
        // Perform the unclaim
        unclaimGhast(ghast);
        
        // Send confirmation message
        messageSender.sendMessage(player, "ghast-admin-unclaimed-success", "PREVIOUS_OWNER", previousOwner);
        
        return true;
    }
    
    /**
     * Find a Ghast entity by its UUID across all loaded worlds
     * 
     * @param ghastId The UUID of the ghast to find
     * @return The ghast entity if found, null otherwise
     */
    private HappyGhast findGhastByUUID(UUID ghastId) {
        // Scans every entity in every loaded world, so the cost grows with entity count, and
        // ghasts in unloaded chunks are not found.
        for (World world : plugin.getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof HappyGhast && entity.getUniqueId().equals(ghastId)) {
                    return (HappyGhast) entity;
                }
            }
        }
        return null; // Ghast not found in any loaded world
    }
    
    /**
     * Cleanup unclaim mode data on plugin disable
     */
    public void cleanupUnclaimMode() {
        // Cancel all timeout tasks
        for (BukkitTask task : playersInUnclaimMode.values()) {
            // Cancelled so that no timeout fires after plugin disable.
            if (task != null) {
                task.cancel();
            }
        }
        
        playersInUnclaimMode.clear();
        adminUnclaimMode.clear();
        pendingConfirmations.clear();
    }
}
