/*
 * Keeps two player lists per HappyGhast, trusted drivers and blocked passengers, in the ghast's
 * persistent data container as comma-joined UUID strings. It also runs four short-lived modes
 * (trust, untrust, block, unblock). A player enters a mode with a target name, held in in-memory
 * maps keyed by their UUID, and a scheduled task clears it on timeout. Their next ghast
 * interaction passed to handleTrustModeInteraction resolves the target by exact online name, edits
 * that ghast's list, messages the player and ends the mode.
 */
package ws.zenrivo.ghastmaster.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.utils.MessageSender;

/**
 * List state lives on the ghast entities and is saved with them, while mode state lives only in
 * this instance's maps and is lost with the instance.
 */
public class TrustManager {
    
    /**
     * The plugin supplies the namespace for both data keys, the logger, and the owner of every
     * scheduled timeout task.
     */
    private final Plugin plugin;
    /**
     * Read only for the mode timeout length, which all four modes take from the share mode
     * setting.
     */
    private final DefaultConfig config;
    /**
     * Sends keyed messages; the "PLAYER" placeholder is filled with the target name exactly as the
     * player typed it.
     */
    private final MessageSender messageSender;
    
    // Track players in each mode (timeout task) and their target player name
    private final Map<UUID, BukkitTask> playersInTrustMode = new HashMap<>();
    /**
     * Each mode keeps a pair of maps keyed by the acting player's UUID. The task map alone decides
     * whether the player is in the mode, and the target map holds the typed name. The pair is
     * filled in the matching enter method and emptied together by its timeout task or cancel
     * method.
     */
    private final Map<UUID, String> trustModeTargets = new HashMap<>();
    private final Map<UUID, BukkitTask> playersInUntrustMode = new HashMap<>();
    private final Map<UUID, String> untrustModeTargets = new HashMap<>();
    private final Map<UUID, BukkitTask> playersInBlockMode = new HashMap<>();
    private final Map<UUID, String> blockModeTargets = new HashMap<>();
    private final Map<UUID, BukkitTask> playersInUnblockMode = new HashMap<>();
    private final Map<UUID, String> unblockModeTargets = new HashMap<>();
    
    // PDC keys
    private static final String TRUSTED_DRIVERS_KEY = "ghastmaster_trusted_drivers";
    /**
     * Both names are paired with this plugin's namespace in the key getters, so data another
     * plugin stores under the same plain name does not collide. Values sit on each ghast, so every
     * ghast has its own two lists.
     */
    private static final String BLOCKED_PASSENGERS_KEY = "ghastmaster_blocked_passengers";
    
    public TrustManager(Plugin plugin, DefaultConfig config, MessageSender messageSender) {
        this.plugin = plugin;
        this.config = config;
        this.messageSender = messageSender;
    }


    /**
     * A fresh key is built on every call; NamespacedKey compares by namespace and key, so each
     * instance reaches the same stored value.
     */
    private NamespacedKey getTrustedDriversKey() {
        return new NamespacedKey(plugin, TRUSTED_DRIVERS_KEY);
    }


    private NamespacedKey getBlockedPassengersKey() {
        return new NamespacedKey(plugin, BLOCKED_PASSENGERS_KEY);
    }
    
    /**
     * Trust a player to drive the ghast
     */
    public boolean trustPlayer(HappyGhast ghast, Player trustedPlayer) {
        // Returns true only when the UUID was added and the set was written back; false means it
        // was already stored and nothing was written.
        plugin.getLogger().info("[DEBUG-TRUST] Attempting to trust player: " + trustedPlayer.getName() + " (" + trustedPlayer.getUniqueId() + ")");
        plugin.getLogger().info("[DEBUG-TRUST] Ghast entity ID: " + ghast.getEntityId() + ", UUID: " + ghast.getUniqueId());
        // The set is a new copy parsed from the stored string, so adding to it changes nothing on
        // the ghast until saveTrustedPlayers writes it back.
        Set<String> trustedPlayers = getTrustedPlayers(ghast);
        String playerUUID = trustedPlayer.getUniqueId().toString();
        
        if (trustedPlayers.contains(playerUUID)) {
            plugin.getLogger().info("[DEBUG-TRUST] Player already trusted");
            return false; // Already trusted
        }
        
        trustedPlayers.add(playerUUID);
        // HashSet keeps no order, so the stored string may list UUIDs in a different order from
        // the one in which players were trusted.
        saveTrustedPlayers(ghast, trustedPlayers);
        plugin.getLogger().info("[DEBUG-TRUST] Player trusted successfully. Total trusted players: " + trustedPlayers.size());
        plugin.getLogger().info("[DEBUG-TRUST] Saved trusted players: " + trustedPlayers);
        return true;
    }
    
    /**
     * Untrust a player (remove them as a trusted driver)
     */
    public boolean untrustPlayer(HappyGhast ghast, Player untrustedPlayer) {
        plugin.getLogger().info("[DEBUG-UNTRUST] Attempting to untrust player: " + untrustedPlayer.getName() + " (" + untrustedPlayer.getUniqueId() + ")");
        Set<String> trustedPlayers = getTrustedPlayers(ghast);
        String playerUUID = untrustedPlayer.getUniqueId().toString();
        
        // Returns false without writing when the UUID is absent. Removing the last trusted UUID
        // makes saveTrustedPlayers delete the key rather than store an empty string.
        if (!trustedPlayers.contains(playerUUID)) {
            plugin.getLogger().info("[DEBUG-UNTRUST] Player was not trusted");
            return false; // Not trusted
        }
        
        trustedPlayers.remove(playerUUID);
        saveTrustedPlayers(ghast, trustedPlayers);
        plugin.getLogger().info("[DEBUG-UNTRUST] Player untrusted successfully. Remaining trusted players: " + trustedPlayers.size());
        return true;
    }
    
    /**
     * Check if a player is trusted to drive this ghast
     */
    public boolean isPlayerTrusted(HappyGhast ghast, Player player) {
        // The stored string is read and parsed on each call, so the result reflects the latest
        // save; the whole trusted set is logged along with the result.
        Set<String> trustedPlayers = getTrustedPlayers(ghast);
        String playerUUID = player.getUniqueId().toString();
        boolean isTrusted = trustedPlayers.contains(playerUUID);
        plugin.getLogger().info("[DEBUG-TRUST-CHECK] Checking if " + player.getName() + " (" + playerUUID + ") is trusted");
        plugin.getLogger().info("[DEBUG-TRUST-CHECK] Trusted players for this ghast: " + trustedPlayers);
        plugin.getLogger().info("[DEBUG-TRUST-CHECK] Result: " + (isTrusted ? "TRUSTED" : "NOT TRUSTED"));
        return isTrusted;
    }
    
    /**
     * Get all trusted player UUIDs for this ghast
     */
    public Set<String> getTrustedPlayers(HappyGhast ghast) {
        // Returns a new mutable set on every call; callers may edit it freely but must save it for
        // the change to persist.
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        String trustedData = dataContainer.get(getTrustedDriversKey(), PersistentDataType.STRING);
        
        // The empty-string check matters because "".split(",") yields one empty element, which
        // would otherwise show up as a bogus entry.
        if (trustedData == null || trustedData.isEmpty()) {
            return new HashSet<>();
        }
        
        // Example: a stored "a,b" splits into "a" and "b"; a UUID repeated in the string collapses
        // to a single entry in the set.
        return new HashSet<>(Arrays.asList(trustedData.split(",")));
    }
    
    /**
     * Get player names for all trusted drivers
     */
    public List<String> getTrustedPlayerNames(HappyGhast ghast) {
        // Names come back in the set's iteration order, not the order players were added, with at
        // most one entry per stored UUID.
        Set<String> trustedUUIDs = getTrustedPlayers(ghast);
        List<String> names = new ArrayList<>();
        
        for (String uuidString : trustedUUIDs) {
            try {
                // UUID.fromString throws IllegalArgumentException on malformed text; the catch
                // below drops that one entry instead of failing the whole list.
                UUID playerUUID = UUID.fromString(uuidString);
                var player = Bukkit.getPlayer(playerUUID);
                if (player != null) {
                    names.add(player.getName());
                } else {
                    // Player offline, try to get name from UUID
                    String name = Bukkit.getOfflinePlayer(playerUUID).getName();
                    // getOfflinePlayer returns an object even for a UUID the server has not seen,
                    // and its name can then be null, which is shown as "Unknown".
                    names.add(name != null ? name : "Unknown");
                }
            } catch (IllegalArgumentException e) {
                // Invalid UUID, skip
            }
        }
        
        return names;
    }
    
    private void saveTrustedPlayers(HappyGhast ghast, Set<String> trustedPlayers) {
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        
        // An empty set removes the key instead of storing "", so a missing key is the one empty
        // form, and the getter treats it as an empty set.
        if (trustedPlayers.isEmpty()) {
            dataContainer.remove(getTrustedDriversKey());
        } else {
            // Example: a set of u1 and u2 is stored as "u1,u2"; UUID strings contain no commas, so
            // splitting on "," restores the same set.
            String trustedData = String.join(",", trustedPlayers);
            dataContainer.set(getTrustedDriversKey(), PersistentDataType.STRING, trustedData);
        }
    }
    
    // Block/Unblock functionality 
    
    /**
     * Block a player from riding the ghast
     */
    public boolean blockPlayer(HappyGhast ghast, Player blockedPlayer) {
        // Same pattern as trustPlayer on the separate blocked-passengers key. The two lists are
        // independent, so one UUID can be both trusted and blocked; this class does not reconcile
        // them.
        plugin.getLogger().info("[DEBUG-BLOCK] Attempting to block player: " + blockedPlayer.getName() + " (" + blockedPlayer.getUniqueId() + ")");
        Set<String> blockedPlayers = getBlockedPlayers(ghast);
        String playerUUID = blockedPlayer.getUniqueId().toString();
        
        if (blockedPlayers.contains(playerUUID)) {
            plugin.getLogger().info("[DEBUG-BLOCK] Player already blocked");
            return false; // Already blocked
        }
        
        blockedPlayers.add(playerUUID);
        saveBlockedPlayers(ghast, blockedPlayers);
        plugin.getLogger().info("[DEBUG-BLOCK] Player blocked successfully. Total blocked players: " + blockedPlayers.size());
        return true;
    }
    
    /**
     * Unblock a player (remove them from the blocked list)
     */
    public boolean unblockPlayer(HappyGhast ghast, Player unblockedPlayer) {
        plugin.getLogger().info("[DEBUG-UNBLOCK] Attempting to unblock player: " + unblockedPlayer.getName() + " (" + unblockedPlayer.getUniqueId() + ")");
        Set<String> blockedPlayers = getBlockedPlayers(ghast);
        String playerUUID = unblockedPlayer.getUniqueId().toString();
        
        if (!blockedPlayers.contains(playerUUID)) {
            plugin.getLogger().info("[DEBUG-UNBLOCK] Player was not blocked");
            return false; // Not blocked
        }
        
        // Removing the last blocked UUID leads saveBlockedPlayers to delete the key entirely.
        blockedPlayers.remove(playerUUID);
        saveBlockedPlayers(ghast, blockedPlayers);
        plugin.getLogger().info("[DEBUG-UNBLOCK] Player unblocked successfully. Remaining blocked players: " + blockedPlayers.size());
        return true;
    }
    
    /**
     * Check if a player is blocked from riding this ghast
     */
    public boolean isPlayerBlocked(HappyGhast ghast, Player player) {
        // Unlike isPlayerTrusted, this check writes nothing to the log.
        Set<String> blockedPlayers = getBlockedPlayers(ghast);
        return blockedPlayers.contains(player.getUniqueId().toString());
    }
    
    /**
     * Get all blocked player UUIDs
     */
    public Set<String> getBlockedPlayers(HappyGhast ghast) {
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        String blockedData = dataContainer.get(getBlockedPassengersKey(), PersistentDataType.STRING);
        
        if (blockedData == null || blockedData.isEmpty()) {
            return new HashSet<>();
        }
        
        // Same parse rule as getTrustedPlayers, relying on the empty-string guard just above.
        return new HashSet<>(Arrays.asList(blockedData.split(",")));
    }
    
    /**
     * Get player names for all blocked passengers
     */
    public List<String> getBlockedPlayerNames(HappyGhast ghast) {
        // Mirrors getTrustedPlayerNames: unordered, malformed UUIDs skipped, names that cannot be
        // found reported as "Unknown".
        Set<String> blockedUUIDs = getBlockedPlayers(ghast);
        List<String> names = new ArrayList<>();
        
        for (String uuidString : blockedUUIDs) {
            try {
                UUID playerUUID = UUID.fromString(uuidString);
                var player = Bukkit.getPlayer(playerUUID);
                if (player != null) {
                    names.add(player.getName());
                } else {
                    // Player offline, try to get name from UUID
                    String name = Bukkit.getOfflinePlayer(playerUUID).getName();
                    names.add(name != null ? name : "Unknown");
                }
            } catch (IllegalArgumentException e) {
                // Invalid UUID, skip
            }
        }
        
        return names;
    }
    
    /**
     * Same storage rule as saveTrustedPlayers: an empty set deletes the key, otherwise the UUIDs
     * are joined with commas.
     */
    private void saveBlockedPlayers(HappyGhast ghast, Set<String> blockedPlayers) {
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        
        if (blockedPlayers.isEmpty()) {
            dataContainer.remove(getBlockedPassengersKey());
        } else {
            String blockedData = String.join(",", blockedPlayers);
            dataContainer.set(getBlockedPassengersKey(), PersistentDataType.STRING, blockedData);
        }
    }
    
    // Trust mode methods
    
    /**
     * Enter trust mode for a player
     */
    public void enterTrustMode(Player player, String targetPlayerName) {
        // Every earlier mode is cleared first. Otherwise a timeout task still pending from a
        // previous entry could fire later and remove this new entry, or the player could sit in
        // two modes at once.
        UUID playerUUID = player.getUniqueId();
        
        // Cancel any other active modes for this player 
        // only one mode can be active at a time
        cancelAllModesForPlayer(player);
        
        // Send entry message
        messageSender.sendMessage(player, "trust-mode-entered", "PLAYER", targetPlayerName);
        
        // Store target and set timeout
        trustModeTargets.put(playerUUID, targetPlayerName);
        
        // The delay is in server ticks; for example 600 ticks is about 30 seconds at the normal 20
        // ticks per second. The task clears both trust maps before sending the timeout message to
        // the player captured here.
        BukkitTask timeoutTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            trustModeTargets.remove(playerUUID);
            playersInTrustMode.remove(playerUUID);
            messageSender.sendMessage(player, "trust-mode-timeout");
        }, config.getShareModeTimeoutTicks()); // Reuse share mode timeout config
        
        // This handle is what cancelTrustMode cancels, and the presence of this key is all that
        // isInTrustMode reports.
        playersInTrustMode.put(playerUUID, timeoutTask);
    }
    
    /**
     * Enter untrust mode for a player
     */
    public void enterUntrustMode(Player player, String targetPlayerName) {
        // Same sequence as enterTrustMode: clear other modes, message, store the target, schedule
        // the timeout, store its handle.
        UUID playerUUID = player.getUniqueId();
        
        // Cancel any other active modes for this player
        cancelAllModesForPlayer(player);
        
        // Send entry message
        messageSender.sendMessage(player, "untrust-mode-entered", "PLAYER", targetPlayerName);
        
        // Store target and set timeout
        untrustModeTargets.put(playerUUID, targetPlayerName);
        
        BukkitTask timeoutTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            untrustModeTargets.remove(playerUUID);
            playersInUntrustMode.remove(playerUUID);
            messageSender.sendMessage(player, "untrust-mode-timeout");
        }, config.getShareModeTimeoutTicks());
        
        playersInUntrustMode.put(playerUUID, timeoutTask);
    }
    
    /**
     * Enter block mode for a player
     */
    public void enterBlockMode(Player player, String targetPlayerName) {
        // Same sequence as enterTrustMode, using the block maps and block messages.
        UUID playerUUID = player.getUniqueId();
        
        // Cancel any other active modes for this player
        cancelAllModesForPlayer(player);
        
        // Send entry message
        messageSender.sendMessage(player, "block-mode-entered", "PLAYER", targetPlayerName);
        
        // Store target and set timeout
        blockModeTargets.put(playerUUID, targetPlayerName);
        
        BukkitTask timeoutTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            blockModeTargets.remove(playerUUID);
            playersInBlockMode.remove(playerUUID);
            messageSender.sendMessage(player, "block-mode-timeout");
        }, config.getShareModeTimeoutTicks());
        
        playersInBlockMode.put(playerUUID, timeoutTask);
    }
    
    /**
     * Enter unblock mode for a player
     */
    public void enterUnblockMode(Player player, String targetPlayerName) {
        // Same sequence as enterTrustMode, using the unblock maps and unblock messages.
        UUID playerUUID = player.getUniqueId();
        
        // Cancel any other active modes for this player
        cancelAllModesForPlayer(player);
        
        // Send entry message
        messageSender.sendMessage(player, "unblock-mode-entered", "PLAYER", targetPlayerName);
        
        // Store target and set timeout
        unblockModeTargets.put(playerUUID, targetPlayerName);
        
        BukkitTask timeoutTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            unblockModeTargets.remove(playerUUID);
            playersInUnblockMode.remove(playerUUID);
            messageSender.sendMessage(player, "unblock-mode-timeout");
        }, config.getShareModeTimeoutTicks());
        
        playersInUnblockMode.put(playerUUID, timeoutTask);
    }
    
    /**
     * Check if player is in trust mode
     */
    public boolean isInTrustMode(Player player) {
        // True from entry until the timeout fires, a click finishes the mode, or a cancel runs;
        // the stored target name is not consulted.
        return playersInTrustMode.containsKey(player.getUniqueId());
    }
    
    /**
     * Check if player is in untrust mode
     */
    public boolean isInUntrustMode(Player player) {
        return playersInUntrustMode.containsKey(player.getUniqueId());
    }
    
    /**
     * Check if player is in block mode
     */
    public boolean isInBlockMode(Player player) {
        return playersInBlockMode.containsKey(player.getUniqueId());
    }
    
    /**
     * Check if player is in unblock mode
     */
    public boolean isInUnblockMode(Player player) {
        return playersInUnblockMode.containsKey(player.getUniqueId());
    }
    
    /**
     * Check if player is in any trust-related mode
     */
    public boolean isInAnyTrustMode(Player player) {
        // Gives the same result as isPlayerInAnyMode, reached through the four per-mode checks.
        return isInTrustMode(player) || isInUntrustMode(player) || 
               isInBlockMode(player) || isInUnblockMode(player);
    }
    
    /**
     * Handle player interaction with ghast in any trust mode
     */
    public boolean handleTrustModeInteraction(Player player, HappyGhast ghast) {
        // Returns true whenever the player was in a mode and this interaction was used for it,
        // including when the target is not found; false means no mode applied. The checks go
        // trust, untrust, block, unblock, but entering any mode clears the others first, so at
        // most one can match.
        UUID playerUUID = player.getUniqueId();
        
        // Check all modes and handle the appropriate one
        if (playersInTrustMode.containsKey(playerUUID)) {
            return handleTrustModeClick(player, ghast);
        } else if (playersInUntrustMode.containsKey(playerUUID)) {
            return handleUntrustModeClick(player, ghast);
        } else if (playersInBlockMode.containsKey(playerUUID)) {
            return handleBlockModeClick(player, ghast);
        } else if (playersInUnblockMode.containsKey(playerUUID)) {
            return handleUnblockModeClick(player, ghast);
        }
        
        return false;
    }
    
    /**
     * Handle player interaction with ghast in trust mode
     */
    private boolean handleTrustModeClick(Player player, HappyGhast ghast) {
        String targetPlayerName = trustModeTargets.get(player.getUniqueId());
        // The target is resolved by name at click time, not when the mode was entered. They must
        // be online at the moment of the click, and the whole name must match, since
        // Bukkit.getPlayerExact returns only an online player of that exact name.
        Player targetPlayer = Bukkit.getPlayerExact(targetPlayerName);
        
        // A missing target still counts as handled: the player is told, and the mode ends, so they
        // must enter it again once the target is online.
        if (targetPlayer == null) {
            messageSender.sendMessage(player, "player-not-found", "PLAYER", targetPlayerName);
            cancelTrustMode(player);
            return true;
        }
        
        // Try to trust the player
        if (trustPlayer(ghast, targetPlayer)) {
            messageSender.sendMessage(player, "trust-success", "PLAYER", targetPlayerName);
        } else {
            messageSender.sendMessage(player, "player-already-trusted", "PLAYER", targetPlayerName);
        }
        
        // The mode ends after this single click whichever message was sent, and cancelling the
        // pending task stops the timeout message from following.
        cancelTrustMode(player);
        return true;
    }
    
    /**
     * Handle player interaction with ghast in untrust mode
     */
    private boolean handleUntrustModeClick(Player player, HappyGhast ghast) {
        String targetPlayerName = untrustModeTargets.get(player.getUniqueId());
        // Same exact-name, online-only lookup as in trust mode, resolved at click time.
        Player targetPlayer = Bukkit.getPlayerExact(targetPlayerName);
        
        if (targetPlayer == null) {
            messageSender.sendMessage(player, "player-not-found", "PLAYER", targetPlayerName);
            cancelUntrustMode(player);
            return true;
        }
        
        // Try to untrust the player
        if (untrustPlayer(ghast, targetPlayer)) {
            messageSender.sendMessage(player, "untrust-success", "PLAYER", targetPlayerName);
        } else {
            messageSender.sendMessage(player, "player-not-trusted", "PLAYER", targetPlayerName);
        }
        
        cancelUntrustMode(player);
        return true;
    }
    
    /**
     * Handle player interaction with ghast in block mode
     */
    private boolean handleBlockModeClick(Player player, HappyGhast ghast) {
        String targetPlayerName = blockModeTargets.get(player.getUniqueId());
        // Same exact-name, online-only lookup as in trust mode, resolved at click time.
        Player targetPlayer = Bukkit.getPlayerExact(targetPlayerName);
        
        if (targetPlayer == null) {
            messageSender.sendMessage(player, "player-not-found", "PLAYER", targetPlayerName);
            cancelBlockMode(player);
            return true;
        }
        
        // Try to block the player
        if (blockPlayer(ghast, targetPlayer)) {
            messageSender.sendMessage(player, "block-success", "PLAYER", targetPlayerName);
        } else {
            messageSender.sendMessage(player, "player-already-blocked", "PLAYER", targetPlayerName);
        }
        
        cancelBlockMode(player);
        return true;
    }
    
    /**
     * Handle player interaction with ghast in unblock mode
     */
    private boolean handleUnblockModeClick(Player player, HappyGhast ghast) {
        String targetPlayerName = unblockModeTargets.get(player.getUniqueId());
        // Same exact-name, online-only lookup as in trust mode, resolved at click time.
        Player targetPlayer = Bukkit.getPlayerExact(targetPlayerName);
        
        if (targetPlayer == null) {
            messageSender.sendMessage(player, "player-not-found", "PLAYER", targetPlayerName);
            cancelUnblockMode(player);
            return true;
        }
        
        // Try to unblock the player
        if (unblockPlayer(ghast, targetPlayer)) {
            messageSender.sendMessage(player, "unblock-success", "PLAYER", targetPlayerName);
        } else {
            messageSender.sendMessage(player, "player-not-blocked", "PLAYER", targetPlayerName);
        }
        
        cancelUnblockMode(player);
        return true;
    }
    
    // Cancellation methods

    private void cancelTrustMode(Player player) {
        UUID playerUUID = player.getUniqueId();
        // Map.remove returns the stored task or null, so calling this for a player who is not in
        // trust mode changes nothing. Cancelling keeps the pending timeout from clearing maps or
        // messaging later.
        BukkitTask task = playersInTrustMode.remove(playerUUID);
        if (task != null) {
            task.cancel();
        }
        // The target entry is removed even when no task was found, keeping the two trust maps in
        // step.
        trustModeTargets.remove(playerUUID);
    }

    private void cancelUntrustMode(Player player) {
        UUID playerUUID = player.getUniqueId();
        // Same steps as cancelTrustMode for the untrust pair of maps.
        BukkitTask task = playersInUntrustMode.remove(playerUUID);
        if (task != null) {
            task.cancel();
        }
        untrustModeTargets.remove(playerUUID);
    }

    private void cancelBlockMode(Player player) {
        UUID playerUUID = player.getUniqueId();
        // Same steps as cancelTrustMode for the block pair of maps.
        BukkitTask task = playersInBlockMode.remove(playerUUID);
        if (task != null) {
            task.cancel();
        }
        blockModeTargets.remove(playerUUID);
    }

    private void cancelUnblockMode(Player player) {
        UUID playerUUID = player.getUniqueId();
        // Same steps as cancelTrustMode for the unblock pair of maps.
        BukkitTask task = playersInUnblockMode.remove(playerUUID);
        if (task != null) {
            task.cancel();
        }
        unblockModeTargets.remove(playerUUID);
    }

    /**
     * Cancel all trust-related modes for a player
     */
    public void cancelAllModesForPlayer(Player player) {
        // All four cancels run unconditionally; each one changes nothing for a mode the player is
        // not in, so this can run before every mode entry.
        cancelTrustMode(player);
        cancelUntrustMode(player);
        cancelBlockMode(player);
        cancelUnblockMode(player);
    }

    /**
     * Check if a player is in any mode
     */
    public boolean isPlayerInAnyMode(Player player) {
        UUID playerUUID = player.getUniqueId();
        // Reads the four task maps directly and gives the same result as isInAnyTrustMode.
        return playersInTrustMode.containsKey(playerUUID) || 
               playersInUntrustMode.containsKey(playerUUID) || 
               playersInBlockMode.containsKey(playerUUID) || 
               playersInUnblockMode.containsKey(playerUUID);
    }
    
}
