package ws.zenrivo.ghastmaster.integrations;

import java.util.logging.Logger;

import org.bukkit.Bukkit;

/**
 * Factory that wires a ProtectionHook implementation based on plugin presence and a flag.
 */
public final class ProtectionHooks {
    private ProtectionHooks() {}

    public static ProtectionHook create(Logger logger, boolean useGriefPreventionApi) {
        // Without the flag or the plugin, a no-op hook is returned, so claim checks always allow.
        if (useGriefPreventionApi && Bukkit.getPluginManager().getPlugin("GriefPrevention") != null) {
            return new GriefPreventionHook(logger);
        }
        return new NoOpProtectionHook();
    }
}
