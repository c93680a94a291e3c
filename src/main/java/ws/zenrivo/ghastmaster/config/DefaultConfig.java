/*
 * Wraps the plugin's Bukkit configuration in typed getters, each with a default written in the
 * code that is used when its key is absent. Every key is built from the fixed prefixes below:
 * messages sit under Config.Messages., the chat prefix under Config.Prefix. and all other settings
 * under Config.Settings.. Getters read the cached FileConfiguration on every call. Changes to the
 * file on disk are seen only after reload() swaps in a freshly loaded copy. Feed items are parsed
 * into FeedItemMatcher objects from either a map-style section or a single legacy material name.
 */
package ws.zenrivo.ghastmaster.config;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class DefaultConfig {

    /**
     * Key prefixes keep their trailing dots because each getter appends its leaf name directly.
     * For example, SETTING + "boost-duration" reads Config.Settings.boost-duration.
     */
    private static final String CONFIG = "Config.";
    private static final String PREFIX = CONFIG + "Prefix.";
    private static final String SETTING = CONFIG + "Settings.";

    private final JavaPlugin plugin;
    /**
     * Not final because reload() replaces it with the newly loaded configuration object, and every
     * getter reads through this field.
     */
    private FileConfiguration cfg;

    /**
     * Message keys used across the plugin.
     */
    public static final class MessageKeys {
        /**
         * Each constant is the leaf key of a message that getText looks up under Config.Messages.,
         * so it must match the entry in that section exactly. CMDFreeGhast passes the same literal
         * strings directly instead of these constants.
         */
        public static final String RELOADED_CONFIG = "reloaded-config";
        public static final String CONFIG_MIGRATION_COMPLETE = "config-migration-complete";
        public static final String LOCALE_CHANGED = "locale-changed";
        public static final String INVALID_LOCALE = "invalid-locale";

        public static final String UNAUTHORIZED_ACCESS = "unauthorized-access";
        public static final String BYPASS_MOUNT_SUCCESS = "bypass-mount-success";

        public static final String GHAST_ALREADY_HARNESSED = "ghast-already-harnessed";
        public static final String GHAST_OWNERSHIP_CLAIMED = "ghast-ownership-claimed";
        public static final String GHAST_OWNERSHIP_GAINED = "ghast-ownership-gained";
        public static final String GHAST_OWNERSHIP_REMOVED = "ghast-ownership-removed";
        public static final String NO_PERMISSION_HARNESS = "no-permission-harness";
        public static final String CANNOT_REMOVE_HARNESS_WITH_PASSENGERS = "cannot-remove-harness-with-passengers";

        public static final String SHARE_MODE_ENTERED = "share-mode-entered";
        public static final String SHARE_MODE_TIMEOUT = "share-mode-timeout";
        public static final String GHAST_SHARED_SUCCESS = "ghast-shared-success";
        public static final String GHAST_ALREADY_SHARED = "ghast-already-shared";
        public static final String CANNOT_SHARE_GHAST = "cannot-share-ghast";
        public static final String GHAST_HARNESSED_SHARED = "ghast-harnessed-shared";
        public static final String NO_PERMISSION_SHARE = "no-permission-share";

        public static final String COMMAND_PLAYERS_ONLY = "command-players-only";
        public static final String MOUNT_INSTRUCTIONS = "mount-instructions";
        public static final String OWNERSHIP_SYSTEM_DISABLED = "ownership-system-disabled";

        public static final String NO_PERMISSION_UNCLAIM = "no-permission-unclaim";
        public static final String NO_PERMISSION_UNCLAIM_ADMIN = "no-permission-unclaim-admin";
        public static final String NO_GHAST_IN_SIGHT = "no-ghast-in-sight";
        public static final String CANNOT_UNCLAIM_NOT_OWNER = "cannot-unclaim-not-owner";
        public static final String CANNOT_UNCLAIM_SHARED_GHAST = "cannot-unclaim-shared-ghast";
        public static final String GHAST_ALREADY_UNCLAIMED = "ghast-already-unclaimed";
        public static final String CANNOT_UNCLAIM_GHAST = "cannot-unclaim-ghast";
        public static final String GHAST_UNCLAIMED_SUCCESS = "ghast-unclaimed-success";
        public static final String GHAST_UNSHARED_SUCCESS = "ghast-unshared-success";
        public static final String GHAST_ADMIN_UNCLAIMED_SUCCESS = "ghast-admin-unclaimed-success";
        public static final String UNCLAIM_MODE_ENTERED = "unclaim-mode-entered";
        public static final String ADMIN_UNCLAIM_MODE_ENTERED = "admin-unclaim-mode-entered";
        public static final String UNCLAIM_MODE_TIMEOUT = "unclaim-mode-timeout";
        public static final String ADMIN_UNCLAIM_CONFIRMATION_REQUIRED = "admin-unclaim-confirmation-required";
        public static final String NO_PENDING_UNCLAIM = "no-pending-unclaim";
        public static final String GHAST_NO_LONGER_EXISTS = "ghast-no-longer-exists";
        public static final String NBT_BLOCK_PREVENTION = "nbt-block-prevention";

        public static final String PASSENGERS_EJECTED_OWNER_DISMOUNT = "passengers-ejected-owner-dismount";
        public static final String UNAUTHORIZED_DRIVING = "unauthorized-driving";
        public static final String BLOCKED_FROM_MOUNTING = "blocked-from-mounting";

        public static final String NO_PERMISSION_TRUST = "no-permission-trust";
        public static final String TRUST_MODE_ENTERED = "trust-mode-entered";
        public static final String TRUST_MODE_TIMEOUT = "trust-mode-timeout";
        public static final String PLAYER_NOT_FOUND = "player-not-found";
        public static final String CANNOT_TRUST_NOT_OWNER = "cannot-trust-not-owner";
        public static final String CANNOT_TRUST_SHARED_GHAST = "cannot-trust-shared-ghast";
        public static final String PLAYER_ALREADY_TRUSTED = "player-already-trusted";
        public static final String TRUST_SUCCESS = "trust-success";
        public static final String CANNOT_TRUST_YOURSELF = "cannot-trust-yourself";

        public static final String NO_PERMISSION_UNTRUST = "no-permission-untrust";
        public static final String UNTRUST_MODE_ENTERED = "untrust-mode-entered";
        public static final String UNTRUST_MODE_TIMEOUT = "untrust-mode-timeout";
        public static final String CANNOT_UNTRUST_NOT_OWNER = "cannot-untrust-not-owner";
        public static final String CANNOT_UNTRUST_SHARED_GHAST = "cannot-untrust-shared-ghast";
        public static final String PLAYER_NOT_TRUSTED = "player-not-trusted";
        public static final String UNTRUST_SUCCESS = "untrust-success";

        public static final String NO_PERMISSION_BLOCK = "no-permission-block";
        public static final String BLOCK_MODE_ENTERED = "block-mode-entered";
        public static final String BLOCK_MODE_TIMEOUT = "block-mode-timeout";
        public static final String CANNOT_BLOCK_NOT_OWNER = "cannot-block-not-owner";
        public static final String CANNOT_BLOCK_SHARED_GHAST = "cannot-block-shared-ghast";
        public static final String PLAYER_ALREADY_BLOCKED = "player-already-blocked";
        public static final String BLOCK_SUCCESS = "block-success";
        public static final String CANNOT_BLOCK_YOURSELF = "cannot-block-yourself";

        public static final String NO_PERMISSION_UNBLOCK = "no-permission-unblock";
        public static final String UNBLOCK_MODE_ENTERED = "unblock-mode-entered";
        public static final String UNBLOCK_MODE_TIMEOUT = "unblock-mode-timeout";
        public static final String CANNOT_UNBLOCK_NOT_OWNER = "cannot-unblock-not-owner";
        public static final String CANNOT_UNBLOCK_SHARED_GHAST = "cannot-unblock-shared-ghast";
        public static final String PLAYER_NOT_BLOCKED = "player-not-blocked";
        public static final String UNBLOCK_SUCCESS = "unblock-success";

        public static final String NO_PERMISSION_NAME = "no-permission-name";
        public static final String NAME_MODE_ENTERED = "name-mode-entered";
        public static final String NAME_MODE_TIMEOUT = "name-mode-timeout";
        public static final String CANNOT_NAME_NOT_OWNER = "cannot-name-not-owner";
        public static final String CANNOT_NAME_SHARED_GHAST = "cannot-name-shared-ghast";
        public static final String NAME_TOO_LONG = "name-too-long";
        public static final String NAME_TOO_SHORT = "name-too-short";
        public static final String INVALID_NAME_CHARACTERS = "invalid-name-characters";
        public static final String NAME_SUCCESS = "name-success";
        public static final String NAME_CLEARED = "name-cleared";

        public static final String NO_PERMISSION_LOCATE = "no-permission-locate";
        public static final String NO_PERMISSION_LOCATE_OTHERS = "no-permission-locate-others";
        public static final String NO_GHASTS_FOUND = "no-ghasts-found";
        public static final String NO_GHASTS_OWNED = "no-ghasts-owned";
        public static final String LOCATE_HEADER = "locate-header";
        public static final String LOCATE_ENTRY = "locate-entry";
        public static final String LOCATE_ENTRY_UNNAMED = "locate-entry-unnamed";

        public static final String TARGET_PLAYER_NOT_FOUND = "target-player-not-found";

        public static final String NO_PERMISSION_INFO = "no-permission-info";
        public static final String INFO_UNCLAIMED = "info-unclaimed";
        public static final String INFO_SHARED = "info-shared";
        public static final String INFO_OWNED = "info-owned";
        public static final String INFO_OWNED_NAMED = "info-owned-named";
        public static final String INFO_TRUSTED_PLAYERS = "info-trusted-players";
        public static final String INFO_BLOCKED_PLAYERS = "info-blocked-players";
        public static final String INFO_NO_TRUSTED = "info-no-trusted";
        public static final String INFO_NO_BLOCKED = "info-no-blocked";

        public static final String NO_PERMISSION_LIST = "no-permission-list";
        public static final String LIST_HEADER = "list-header";
        public static final String LIST_ENTRY_NAMED = "list-entry-named";
        public static final String LIST_ENTRY_UNNAMED = "list-entry-unnamed";
        public static final String LIST_EMPTY = "list-empty";

        public static final String INVALID_COMMAND_USAGE = "invalid-command-usage";
        public static final String UNKNOWN_SUBCOMMAND = "unknown-subcommand";
        public static final String HELP_HEADER = "help-header";
        public static final String HELP_CLAIM = "help-claim";
        public static final String HELP_UNCLAIM = "help-unclaim";
        public static final String HELP_SHARE = "help-share";
        public static final String HELP_TRUST = "help-trust";
        public static final String HELP_UNTRUST = "help-untrust";
        public static final String HELP_BLOCK = "help-block";
        public static final String HELP_UNBLOCK = "help-unblock";
        public static final String HELP_NAME = "help-name";
        public static final String HELP_LOCATE = "help-locate";
        public static final String HELP_LIST = "help-list";
        public static final String HELP_INFO = "help-info";
        public static final String HELP_RELOAD = "help-reload";
        public static final String HELP_FOOTER = "help-footer";
    }

    /**
     * Captures plugin.getConfig() once and loads or saves nothing itself. Later edits to the file
     * stay invisible until reload() is called.
     */
    public DefaultConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        this.cfg = plugin.getConfig();
    }

    public String getPluginPrefix() {
        // The default keeps its & colour codes untranslated, because this getter returns the raw
        // stored string.
        return cfg.getString(PREFIX + "plugin-prefix", "&7[&6GhastMaster&7]&r ");
    }

    public String getLocale() {
        return cfg.getString(SETTING + "locale", "en_GB");
    }

    /**
     * Writes the value into the in-memory configuration and saves the whole file at once, so the
     * locale survives a restart. The string is stored as given, with no check that such a locale
     * exists.
     */
    public void setLocale(String locale) {
        cfg.set(SETTING + "locale", locale);
        plugin.saveConfig();
    }

    public int getMaxNameLength() {
        return cfg.getInt(SETTING + "max-ghast-name-length", 32);
    }

    @Deprecated
    public String getText(String path) {
        // Falls back to the path itself when no message is configured. A missing entry therefore
        // appears in chat as its raw key, such as no-permission-free, instead of as null.
        return cfg.getString(CONFIG + "Messages." + path, path);
    }

    public double getHappyGhastMountedSpeedPercent(int passengers) {
        // The default drops 20 points per passenger from 200 and never goes below 100: 0
        // passengers give 200, 2 give 160, and 5 or more give 100. The key embeds the count, so 2
        // passengers read Config.Settings.2-passenger-happy-ghast-speed-percent, and each count
        // needs its own entry.
        double defaultSpeed = Math.max(100.0, 200.0 - (passengers * 20.0));
        return cfg.getDouble(SETTING + passengers + "-passenger-happy-ghast-speed-percent", defaultSpeed);
    }

    public double getHappyGhastIdleSpeedPercent() {
        // Defaults to 100, the same value speed level 0 always returns.
        return cfg.getDouble(SETTING + "idle-happy-ghast-speed-percent", 100.0);
    }

    public double getSpeedLevelPercent(int level) {
        // Level 0 returns 100 without reading any key, so a speed-level-0-percent entry has no
        // effect.
        if (level == 0) {
            return 100.0;
        }
        // Each level adds 50 points, with no upper bound on the level. Level 1 defaults to 150 and
        // level 3 to 250, read from keys such as speed-level-3-percent.
        double defaultSpeed = 100.0 + (level * 50.0);
        return cfg.getDouble(SETTING + "speed-level-" + level + "-percent", defaultSpeed);
    }

    public double getBoostSpeedPercent() {
        // The 500 default equals the level 8 speed default and exceeds the default of every lower
        // level; level 7 gives 450.
        return cfg.getDouble(SETTING + "boost-speed-percent", 500.0);
    }

    public int getSpeedLevelDuration(int level) {
        // The default shrinks by 5 per level from 35 and never goes below 10: level 1 gives 30,
        // level 4 gives 15, and level 5 or higher gives 10. Unlike the percent getter, level 0 is
        // not special-cased here and defaults to 35.
        int defaultDuration = Math.max(10, 35 - (level * 5));
        return cfg.getInt(SETTING + "speed-level-" + level + "-duration", defaultDuration);
    }

    public int getBoostDuration() {
        return cfg.getInt(SETTING + "boost-duration", 5);
    }

    public int getBoostCooldown() {
        return cfg.getInt(SETTING + "boost-cooldown", 60);
    }

    public boolean getAnyPassengerCanFeed() {
        return cfg.getBoolean(SETTING + "any-passenger-can-feed", true);
    }

    public FeedItemMatcher getSpeedFeedMatcher() {
        // Each call builds a new matcher from the current configuration, so a reload takes effect
        // on the next call. SNOWBALL here and FIRE_CHARGE for boost are used when nothing usable
        // is configured.
        return buildFeedMatcher("speed-feed", "speed-feed-item", "SNOWBALL");
    }

    public FeedItemMatcher getBoostFeedMatcher() {
        return buildFeedMatcher("boost-feed", "boost-feed-item", "FIRE_CHARGE");
    }

    /**
     * Accepts two layouts. If Config.Settings.<baseKey> is a section, its materials list, optional
     * custom-model-data and optional display-name are read. Otherwise Config.Settings.<legacyKey>
     * is read as one material name that defaults to fallbackMaterial. For example,
     * speed-feed-item: ice yields a matcher for ICE only, while a speed-feed section with only a
     * display-name yields a name-only matcher that accepts any material.
     */
    private FeedItemMatcher buildFeedMatcher(String baseKey, String legacyKey, String fallbackMaterial) {
        Set<Material> materials = EnumSet.noneOf(Material.class);
        Integer customModelData = null;
        String displayName = null;

        String basePath = SETTING + baseKey;
        if (cfg.isConfigurationSection(basePath)) {
            // New map style configuration
            List<String> materialNames = cfg.getStringList(basePath + ".materials");
            // Each name is resolved on its own, so one bad entry is logged and skipped without
            // discarding the rest of the list.
            for (String name : materialNames) {
                addMaterial(materials, name, baseKey);
            }

            // Checked with contains because getInt returns 0 for an absent key, which would then
            // wrongly require model data 0.
            if (cfg.contains(basePath + ".custom-model-data")) {
                customModelData = cfg.getInt(basePath + ".custom-model-data");
            }

            String name = cfg.getString(basePath + ".display-name", null);
            // An empty string is treated as unset rather than as a name to match.
            if (name != null && !name.isEmpty()) {
                displayName = name;
            }
        } else {
            // Legacy scalar configuration
            String materialName = cfg.getString(SETTING + legacyKey, fallbackMaterial);
            // A misspelt legacy name is logged and leaves the set empty, and the check below then
            // fills the set with the fallback material.
            addMaterial(materials, materialName, legacyKey);
        }

        // Runs only when no condition was gathered at all, since a matcher with no conditions
        // would accept any non-air item. A section that gives model data or a display name but no
        // materials keeps its empty set, so it matches any material carrying those properties.
        if (materials.isEmpty() && customModelData == null && displayName == null) {
            // Guarantee at least the fallback material exists
            addMaterial(materials, fallbackMaterial, baseKey);
        }

        return FeedItemMatcher.of(materials, customModelData, displayName);
    }

    /**
     * Upper-cases the name before the enum lookup, so snowball and Snowball both resolve to
     * SNOWBALL. A repeated name only re-adds the same set entry. A null name is ignored without a
     * warning, and an unknown name logs one that names the offending key.
     */
    private void addMaterial(Set<Material> set, String materialName, String keyName) {
        if (materialName == null) {
            return;
        }

        try {
            set.add(Material.valueOf(materialName.toUpperCase()));
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid material '" + materialName + "' in config key '" + keyName + "'. Ignoring it.");
        }
    }

    public boolean getShowSpeedHud() {
        return cfg.getBoolean(SETTING + "show-speed-hud", true);
    }

    public int getHudUpdateIntervalTicks() {
        // 20 ticks is one second at the game's normal rate of 20 ticks per second.
        return cfg.getInt(SETTING + "hud-update-interval-ticks", 20);
    }

    public boolean getShowMountInstructions() {
        return cfg.getBoolean(SETTING + "show-mount-instructions", true);
    }

    /**
     * Like the other feature switches here, this one defaults to true when its key is absent, so a
     * server must set it to false to turn the feature off.
     */
    public boolean getBuildOnHappyGhastEnabled() {
        return cfg.getBoolean(SETTING + "build-on-happy-ghast-enabled", true);
    }

    public boolean getSpeedManagementEnabled() {
        return cfg.getBoolean(SETTING + "speed-management-enabled", true);
    }

    public boolean getFeedingSystemEnabled() {
        return cfg.getBoolean(SETTING + "feeding-system-enabled", true);
    }

    public boolean getHudSystemEnabled() {
        return cfg.getBoolean(SETTING + "hud-system-enabled", true);
    }

    public boolean getParticleEffectsEnabled() {
        return cfg.getBoolean(SETTING + "particle-effects-enabled", true);
    }

    public boolean getBypassSystemEnabled() {
        return cfg.getBoolean(SETTING + "bypass-system-enabled", true);
    }

    public boolean getEjectPassengersOnOwnerDismount() {
        return cfg.getBoolean(SETTING + "eject-passengers-on-owner-dismount", true);
    }

    public boolean getShowEjectionMessage() {
        // Unlike the other named boolean settings in this class, this one defaults to false, so
        // the ejection message stays hidden unless it is enabled.
        return cfg.getBoolean(SETTING + "show-ejection-message", false);
    }

    public String getSpeedHudPrefix() {
        return cfg.getString(SETTING + "speed-hud-prefix", "❄ Speed: ");
    }

    public String getSpeedHudFilledSymbol() {
        // The filled and empty symbols share the same default character, so by default the bar's
        // filled and empty slots differ only by the colours read below.
        return cfg.getString(SETTING + "speed-hud-filled-symbol", "❅");
    }

    public String getSpeedHudEmptySymbol() {
        return cfg.getString(SETTING + "speed-hud-empty-symbol", "❅");
    }

    public ChatColor getSpeedHudFilledColor() {
        // Each HUD colour getter passes the same colour as its string default and as its fallback,
        // so an absent key and an invalid name give the same result.
        String colorName = cfg.getString(SETTING + "speed-hud-filled-color", "WHITE");
        return getChatColor(colorName, ChatColor.WHITE);
    }

    public ChatColor getSpeedHudEmptyColor() {
        String colorName = cfg.getString(SETTING + "speed-hud-empty-color", "DARK_GRAY");
        return getChatColor(colorName, ChatColor.DARK_GRAY);
    }

    public ChatColor getSpeedHudPrefixColor() {
        String colorName = cfg.getString(SETTING + "speed-hud-prefix-color", "AQUA");
        return getChatColor(colorName, ChatColor.AQUA);
    }

    public ChatColor getSpeedHudSuffixColor() {
        String colorName = cfg.getString(SETTING + "speed-hud-suffix-color", "AQUA");
        return getChatColor(colorName, ChatColor.AQUA);
    }

    public String getBoostHudPrefix() {
        return cfg.getString(SETTING + "boost-hud-prefix", "⭐ Boost: ");
    }

    public String getBoostHudSymbol() {
        return cfg.getString(SETTING + "boost-hud-symbol", "●");
    }

    public ChatColor getBoostHudPrefixColor() {
        String colorName = cfg.getString(SETTING + "boost-hud-prefix-color", "GOLD");
        return getChatColor(colorName, ChatColor.GOLD);
    }

    public ChatColor getBoostHudSymbolColor() {
        String colorName = cfg.getString(SETTING + "boost-hud-symbol-color", "YELLOW");
        return getChatColor(colorName, ChatColor.YELLOW);
    }

    public ChatColor getBoostHudSuffixColor() {
        String colorName = cfg.getString(SETTING + "boost-hud-suffix-color", "GOLD");
        return getChatColor(colorName, ChatColor.GOLD);
    }

    /**
     * Matches the name case-insensitively, so gold gives GOLD. An unknown name logs a warning and
     * returns the caller's default, while a null name returns the default silently.
     */
    private ChatColor getChatColor(String colorName, ChatColor defaultColor) {
        if (colorName == null) {
            return defaultColor;
        }
        try {
            return ChatColor.valueOf(colorName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid color '" + colorName + "' in config. Using default.");
            return defaultColor;
        }
    }

    /**
     * Generic lookups for keys that have no dedicated getter. Every occurrence of Settings. is
     * removed before the prefix is added, so both boost-duration and Settings.boost-duration read
     * Config.Settings.boost-duration rather than a doubled path.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return cfg.getBoolean(SETTING + key.replace("Settings.", ""), defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        return cfg.getDouble(SETTING + key.replace("Settings.", ""), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return cfg.getLong(SETTING + key.replace("Settings.", ""), defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return cfg.getInt(SETTING + key.replace("Settings.", ""), defaultValue);
    }

    /**
     * Rereads the file and then re-fetches the configuration, because Bukkit's reloadConfig builds
     * a new configuration object and the old cfg would otherwise keep serving the previous values.
     * Values and matchers that callers already hold are not refreshed.
     */
    public void reload() {
        plugin.reloadConfig();
        this.cfg = plugin.getConfig();
    }

    public boolean getOwnershipSystemEnabled() {
        return cfg.getBoolean(SETTING + "ownership-system-enabled", true);
    }

    public boolean getClaimCompatibilityEnabled() {
        return cfg.getBoolean(SETTING + "claim-compatibility-enabled", true);
    }

    public boolean getUseGriefPreventionApi() {
        return cfg.getBoolean(SETTING + "use-griefprevention-api", true);
    }

    public boolean getDamageProtectionEnabled() {
        return cfg.getBoolean(SETTING + "damage-protection-enabled", true);
    }

    public boolean getProtectFromPlayers() {
        return cfg.getBoolean(SETTING + "protect-from-players", true);
    }

    public boolean getProtectFromMobs() {
        return cfg.getBoolean(SETTING + "protect-from-mobs", true);
    }

    public boolean getProtectFromEnvironment() {
        return cfg.getBoolean(SETTING + "protect-from-environment", true);
    }

    public double getOwnershipKnockbackStrength() {
        return cfg.getDouble(SETTING + "ownership-knockback-strength", 1.5);
    }

    public boolean getShareSystemEnabled() {
        return cfg.getBoolean(SETTING + "share-system-enabled", true);
    }

    public long getShareModeTimeoutTicks() {
        // 600 ticks is 30 seconds at 20 ticks per second, and the unclaim-mode timeout below uses
        // the same default.
        return cfg.getLong(SETTING + "share-mode-timeout-ticks", 600);
    }

    public long getUnclaimModeTimeoutTicks() {
        return cfg.getLong(SETTING + "unclaim-mode-timeout-ticks", 600);
    }

    public double getSharedGhastParticleChance() {
        return cfg.getDouble(SETTING + "shared-ghast-particle-chance", 0.3);
    }

    public int getSharedGhastParticleCount() {
        return cfg.getInt(SETTING + "shared-ghast-particle-count", 2);
    }

    public int getSharedGhastParticleIntervalTicks() {
        // 40 ticks is two seconds at 20 ticks per second.
        return cfg.getInt(SETTING + "shared-ghast-particle-interval-ticks", 40);
    }
}
