package ws.zenrivo.ghastmaster.integrations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * GriefPrevention hook via reflection so we don't hard-depend on it.
 * Checks whether a player is denied container access in the claim at a location.
 */
public final class GriefPreventionHook implements ProtectionHook {

    private final Logger logger;

    private Object dataStore;
    private Method getClaimAt;
    private Method allowContainers;
    /**
     * False when GriefPrevention is absent or any reflective lookup failed; every check then
     * reports not blocked.
     */
    private boolean usable;

    public GriefPreventionHook(Logger logger) {
        this.logger = logger;
        init();
    }

    private void init() {
        try {
            Plugin gp = Bukkit.getPluginManager().getPlugin("GriefPrevention");
            if (gp == null) {
                usable = false;
                return;
            }

            // Use the main class's public static instance field.
            // Field#get(null) reads the static field's value.
            Class<?> gpClass = Class.forName("me.ryanhamshire.GriefPrevention.GriefPrevention");
            Field instanceField = gpClass.getField("instance");
            Object instance = instanceField.get(null);

            // 'dataStore' is read as a public field, not through an accessor
            Field dataStoreField = gpClass.getField("dataStore");
            dataStore = dataStoreField.get(instance);

            // Methods we’ll use
            Class<?> dataStoreClass = Class.forName("me.ryanhamshire.GriefPrevention.DataStore");
            Class<?> claimClass     = Class.forName("me.ryanhamshire.GriefPrevention.Claim");
            // Resolved once here so each check pays only for Method.invoke, not for the lookup.
            getClaimAt       = dataStoreClass.getMethod("getClaimAt", Location.class, boolean.class, claimClass);
            allowContainers  = claimClass.getMethod("allowContainers", Player.class); // null if allowed; String message if denied

            usable = true;
            logger.info("[GhastMaster] GriefPrevention API hooked.");
        } catch (Throwable t) {
            usable = false;
            // Surface the reason once, then fall back silently
            logger.warning("[GhastMaster] GriefPrevention present but API not usable ("
                + t.getClass().getSimpleName() + ": " + t.getMessage()
                + "); falling back to generic claim handling.");
        }
    }

    @Override
    public boolean isClaimInteractBlocked(Player player, Location location) {
        if (!usable) return false;
        try {
            // Passes false and a null Claim as the extra arguments; no claim at the location means
            // not blocked.
            Object claim = getClaimAt.invoke(dataStore, location, false, null);
            if (claim == null) return false;
            Object denial = allowContainers.invoke(claim, player);
            return denial != null;
        } catch (Throwable t) {
            // Any failure during the call, including a changed API, is treated as not blocked
            // rather than thrown into the event.
            return false;
        }
    }

    @Override
    public String name() {
        // The suffix shows in logs when the plugin was found but the hook could not bind.
        return usable ? "GriefPrevention" : "GriefPrevention(unusable)";
    }
}
