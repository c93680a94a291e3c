package ws.zenrivo.ghastmaster.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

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
 * Manages custom naming for happy ghasts using modern PersistentDataContainer API
 * 
 * This manager features:
 * 
 * Modern Data Storage:
 * - Uses PersistentDataContainer for reliable, chunk-unload-safe data storage
 * - Follows UUID-first architecture principles
 * - Clean storage without requiring Paper-specific APIs
 * 
 * 
 * Name Management:
 * - Validates names for length and allowed characters (letters, numbers, spaces, dots, underscores, hyphens)
 * - Supports clearing/removing custom names
 * - Persistent storage across server restarts and chunk unloads
 */
public class GhastNamingManager {
    
    /**
     * Custom names are stored only in each ghast's persistent data, under one plugin-namespaced
     * key, so they are saved with the entity. Name-mode state is held in memory, keyed by player
     * UUID, and does not survive a restart.
     */
    private final Plugin plugin;
    private final DefaultConfig config;
    private final MessageSender messageSender;
    
    // Interactive mode tracking (UUID-based)
    private final Map<UUID, BukkitTask> playersInNameMode = new HashMap<>();
    /**
     * A player is in name mode only while playersInNameMode holds a task for them. This map then
     * holds the trimmed name, or null meaning clear, so a null from get() alone can't tell clear
     * mode from no mode.
     */
    private final Map<UUID, String> nameModeTargets = new HashMap<>(); // null = clear mode
    
    // PersistentDataContainer keys
    private static final String CUSTOM_NAME_KEY = "ghastmaster_custom_name";
    
    // Name validation pattern - alphanumeric, spaces, dots, underscores, hyphens
    private static final Pattern VALID_NAME_PATTERN = Pattern.compile("^[a-zA-Z0-9 ._-]+$");
    
    /**
     * Creates a new GhastNamingManager with modern PersistentDataContainer storage
     * 
     * @param plugin The plugin instance for scheduling tasks
     * @param config The configuration manager for naming settings
     * @param messageSender The message sender for user feedback
     */
    public GhastNamingManager(Plugin plugin, DefaultConfig config, MessageSender messageSender) {
        this.plugin = plugin;
        this.config = config;
        this.messageSender = messageSender;
    }
    
    /**
     * Gets the namespaced key for custom name storage
     * 
     * @return NamespacedKey for name storage
     */
    private NamespacedKey getCustomNameKey() {
        // A fresh key on each call still addresses the same entry, because keys compare by
        // namespace and key and the namespace comes from the plugin.
        return new NamespacedKey(plugin, CUSTOM_NAME_KEY);
    }
    
    // ===== CUSTOM NAME MANAGEMENT =====
    
    /**
     * Sets a custom name for a happy ghast
     * 
     * @param ghast The ghast to name
     * @param name The custom name (null or empty to clear)
     * @return true if name was set successfully
     */
    public boolean setGhastName(HappyGhast ghast, String name) {
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        // Null, empty or whitespace-only input clears the name and counts as success; it never
        // reaches validation.
        if (name == null || name.trim().isEmpty()) {
            dataContainer.remove(getCustomNameKey());
            return true;
        }
        if (!isValidName(name)) {
            return false;
        }
        // The trimmed form is stored, so "  Bob " is saved as "Bob".
        dataContainer.set(getCustomNameKey(), PersistentDataType.STRING, name.trim());
        return true;
    }
    
    /**
     * Gets the custom name of a happy ghast
     * 
     * @param ghast The ghast to get name for
     * @return Custom name, or null if no custom name is set
     */
    public String getGhastName(HappyGhast ghast) {
        PersistentDataContainer dataContainer = ghast.getPersistentDataContainer();
        // Null when the key was never set or was removed by a clear.
        return dataContainer.get(getCustomNameKey(), PersistentDataType.STRING);
    }
    
    /**
     * Checks if a ghast has a custom name
     * 
     * @param ghast The ghast to check
     * @return true if ghast has a custom name
     */
    public boolean hasCustomName(HappyGhast ghast) {
        return getGhastName(ghast) != null;
    }
    
    /**
     * Gets the display name for a ghast (custom name or default)
     * 
     * @param ghast The ghast to get display name for
     * @param defaultName The default name to use if no custom name is set
     * @return Display name to use
     */
    public String getGhastDisplayName(HappyGhast ghast, String defaultName) {
        String customName = getGhastName(ghast);
        return customName != null ? customName : defaultName;
    }
    
    // ===== NAME VALIDATION =====
    
    /**
     * Validates a custom name according to configured rules
     * 
     * @param name The name to validate
     * @return true if name is valid
     */
    public boolean isValidName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        
        // Trimming first means surrounding spaces never count toward the limit or meet the
        // pattern, while inner spaces are allowed. With a limit of 16, "  Sky Ship  " passes as 8
        // characters.
        String trimmedName = name.trim();
        
        // Check length
        if (trimmedName.length() > config.getMaxNameLength()) {
            return false;
        }
        
        // Check allowed characters (letters, numbers, spaces, dots, underscores, hyphens)
        return VALID_NAME_PATTERN.matcher(trimmedName).matches();
    }
    
    /**
     * Gets the validation error message for a name
     * 
     * @param name The name to validate
     * @return Error message key, or null if valid
     */
    public String getNameValidationError(String name) {
        // Same checks in the same order as isValidName. The results are message keys, and
        // enterNameMode matches on "name-too-long".
        if (name == null || name.trim().isEmpty()) {
            return "name-too-short";
        }
        
        String trimmedName = name.trim();
        
        if (trimmedName.length() > config.getMaxNameLength()) {
            return "name-too-long";
        }
        
        if (!VALID_NAME_PATTERN.matcher(trimmedName).matches()) {
            return "invalid-name-characters";
        }
        
        return null; // Valid
    }
    
    // ===== INTERACTIVE NAME MODE =====
    
    /**
     * Checks if player is in name mode
     * 
     * @param player The player to check
     * @return true if player is in name mode
     */
    public boolean isInNameMode(Player player) {
        return playersInNameMode.containsKey(player.getUniqueId());
    }
    
    /**
     * Enters name mode for a player
     * 
     * @param player The player entering name mode
     * @param targetName The name to apply ("clear" or "remove" for clear mode)
     */
    public void enterNameMode(Player player, String targetName) {
        // Any earlier mode and its timeout are cancelled first, so an old task can't fire later
        // and wipe the new entry. A rejected name therefore still ends the previous mode.
        UUID playerUUID = player.getUniqueId();
        
        // Cancel any existing name mode
        cancelNameMode(player);
        
        // Validate name
        String validationError = getNameValidationError(targetName);
        // Nothing is stored on failure, so the player stays out of name mode. A null name fails
        // here as too short, which keeps the trim calls below from seeing null.
        if (validationError != null) {
            // Use overloaded method for parameter substitution
            if (validationError.equals("name-too-long")) {
                // Only the too-long message takes a placeholder, filled with the configured limit.
                messageSender.sendMessage(player, validationError, "MAX_LENGTH", String.valueOf(config.getMaxNameLength()));
            } else {
                messageSender.sendMessage(player, validationError);
            }
            return;
        }
        
        // Handle clear mode
        if (targetName.trim().equalsIgnoreCase("clear") || 
            targetName.trim().equalsIgnoreCase("remove")) {
            // "clear" and "remove" pass validation as ordinary names and are caught here,
            // case-insensitively, so neither word can be given to a ghast through name mode.
            messageSender.sendMessage(player, "name-mode-clear-entered");
            nameModeTargets.put(playerUUID, null);
        } else {
            messageSender.sendMessage(player, "name-mode-entered", "NAME", targetName);
            nameModeTargets.put(playerUUID, targetName.trim());
        }
        
        // Start timeout task
        BukkitTask timeoutTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // On timeout both maps are cleared, so the player leaves name mode without naming
            // anything.
            nameModeTargets.remove(playerUUID);
            playersInNameMode.remove(playerUUID);
            messageSender.sendMessage(player, "name-mode-timeout");
        }, config.getShareModeTimeoutTicks());
        
        // Storing the task is what puts the player in name mode; it comes after the target is
        // recorded.
        playersInNameMode.put(playerUUID, timeoutTask);
    }
    
    /**
     * Handles player interaction with ghast in name mode
     * 
     * @param player The player interacting
     * @param ghast The ghast being interacted with
     * @return true if interaction was handled
     */
    public boolean handleNameModeInteraction(Player player, HappyGhast ghast) {
        UUID playerUUID = player.getUniqueId();
        
        // Tested on the task map because the target map holds null for clear mode.
        if (!playersInNameMode.containsKey(playerUUID)) {
            return false;
        }
        
        // setGhastName validates again against the current limit. If it refuses, no message is
        // sent and the mode still ends below.
        String targetName = nameModeTargets.get(playerUUID);
        
        if (targetName == null) {
            // Clear mode
            if (setGhastName(ghast, null)) {
                messageSender.sendMessage(player, "name-cleared");
            }
        } else {
            // Set name mode
            if (setGhastName(ghast, targetName)) {
                messageSender.sendMessage(player, "name-success", "NAME", targetName);
            }
        }
        
        // Cancel name mode
        cancelNameMode(player);
        // True whether or not the name changed, so the caller treats the click as consumed.
        return true;
    }
    
    /**
     * Cancels name mode for a player
     * 
     * @param player The player to cancel name mode for
     */
    public void cancelNameMode(Player player) {
        UUID playerUUID = player.getUniqueId();
        
        if (playersInNameMode.containsKey(playerUUID)) {
            BukkitTask task = playersInNameMode.remove(playerUUID);
            if (task != null) {
                task.cancel();
            }
        }
        
        // Removed unconditionally so a target entry can't outlive its task.
        nameModeTargets.remove(playerUUID);
    }
    
    // ===== UTILITY METHODS =====
    
    /**
     * Checks if a player is in name mode
     * 
     * @param player The player to check
     * @return true if player is in name mode
     */
    public boolean isPlayerInNameMode(Player player) {
        // Same check as isInNameMode.
        return playersInNameMode.containsKey(player.getUniqueId());
    }
    
    /**
     * Gets the maximum allowed name length from configuration
     * 
     * @return Maximum name length
     */
    public int getMaxNameLength() {
        return config.getMaxNameLength();
    }
}
