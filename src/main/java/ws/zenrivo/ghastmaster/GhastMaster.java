/*
 * Starts the plug-in. onEnable builds the configuration, locale and message sender, then the
 * managers, and hands them to seven event listeners and two commands. onDisable asks four of the
 * managers to clean up. The order matters because later objects take earlier ones in their
 * constructors. The ownership and particle managers point at each other, so the particle manager
 * is built from the ownership manager and then set back into it. A repeating task sweeps stale
 * particle tasks once a minute.
 */
package ws.zenrivo.ghastmaster;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ws.zenrivo.ghastmaster.commands.CMDFreeGhast;
import ws.zenrivo.ghastmaster.commands.CMDGhastMaster;
import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.config.LocaleManager;
import ws.zenrivo.ghastmaster.integrations.ProtectionHook;
import ws.zenrivo.ghastmaster.integrations.ProtectionHooks;
import ws.zenrivo.ghastmaster.listeners.FeedingListener;
import ws.zenrivo.ghastmaster.listeners.GhastDamageListener;
import ws.zenrivo.ghastmaster.listeners.HarnessListener;
import ws.zenrivo.ghastmaster.listeners.ModeInteractionListener;
import ws.zenrivo.ghastmaster.listeners.MountInteractListener;
import ws.zenrivo.ghastmaster.listeners.SpawnListener;
import ws.zenrivo.ghastmaster.listeners.VehicleListener;
import ws.zenrivo.ghastmaster.managers.FreeModeManager;
import ws.zenrivo.ghastmaster.managers.GhastLocateManager;
import ws.zenrivo.ghastmaster.managers.GhastNamingManager;
import ws.zenrivo.ghastmaster.managers.OwnershipManager;
import ws.zenrivo.ghastmaster.managers.ParticleManager;
import ws.zenrivo.ghastmaster.managers.SpeedManager;
import ws.zenrivo.ghastmaster.managers.TrustManager;
import ws.zenrivo.ghastmaster.utils.MessageSender;

/**
 * The class the server starts: it makes the managers, joins them, and registers the listeners and
 * commands.
 */
public class GhastMaster extends JavaPlugin {

    /**
     * How often stale heart-particle tasks are swept: every minute at 20 ticks per second.
     */
    private static final long PARTICLE_CLEANUP_INTERVAL_TICKS = 1200L;

    /**
     * Only these four managers are kept in fields, because onDisable needs them; the others live
     * only as long as the listeners and commands that hold them.
     */
    private OwnershipManager ownershipManager;
    private ParticleManager particleManager;
    private FreeModeManager freeModeManager;
    private SpeedManager speedManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml into the data folder when none is there yet, so
        // DefaultConfig on the next line has a file to read.
        saveDefaultConfig();
        DefaultConfig config = new DefaultConfig(this);

        LocaleManager localeManager = new LocaleManager(this);
        // The locale has to be set before any message goes out, and the message sender built below
        // is given this locale manager.
        localeManager.setLocale(config.getLocale());
        MessageSender messageSender = new MessageSender(config, localeManager);

        ownershipManager = new OwnershipManager(this, config, messageSender);
        particleManager = new ParticleManager(this, config, ownershipManager);
        // Closes the loop between the two managers. The particle manager needs the ownership
        // manager to exist first, so the ownership manager can only receive it afterwards, through
        // this setter.
        ownershipManager.setParticleManager(particleManager);
        TrustManager trustManager = new TrustManager(this, config, messageSender);
        GhastNamingManager namingManager = new GhastNamingManager(this, config, messageSender);
        GhastLocateManager locateManager = new GhastLocateManager(ownershipManager, namingManager, messageSender);
        freeModeManager = new FreeModeManager(this, config, messageSender);
        speedManager = new SpeedManager(this, config);
        // The protection hook is picked once here from the config flag, and only the mount
        // listener is given it.
        ProtectionHook protectionHook = ProtectionHooks.create(getLogger(), config.getUseGriefPreventionApi());

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new HarnessListener(this, ownershipManager, freeModeManager, trustManager,
            messageSender, config), this);
        pluginManager.registerEvents(new ModeInteractionListener(this, ownershipManager, freeModeManager,
            trustManager, namingManager, messageSender), this);
        pluginManager.registerEvents(new MountInteractListener(ownershipManager, trustManager, config,
            protectionHook, getLogger()), this);
        pluginManager.registerEvents(new VehicleListener(this, speedManager, ownershipManager, trustManager,
            messageSender, config), this);
        pluginManager.registerEvents(new SpawnListener(config, ownershipManager, particleManager), this);
        pluginManager.registerEvents(new GhastDamageListener(ownershipManager, config), this);
        pluginManager.registerEvents(new FeedingListener(speedManager, config), this);

        CMDGhastMaster ghastCommand = new CMDGhastMaster(messageSender, config, localeManager, ownershipManager,
            freeModeManager, trustManager, namingManager, locateManager);
        // Both commands are looked up by the names declared for the plug-in, so "ghast" and
        // "freeghast" must be declared there; one handler object serves /ghast as both executor
        // and tab completer.
        PluginCommand ghast = getCommand("ghast");
        ghast.setExecutor(ghastCommand);
        ghast.setTabCompleter(ghastCommand);
        getCommand("freeghast").setExecutor(new CMDFreeGhast(messageSender, config, freeModeManager));

        // The first sweep runs one minute after enabling and then every minute, on the main server
        // thread.
        getServer().getScheduler().runTaskTimer(this, particleManager::cleanupInvalidTasks,
            PARTICLE_CLEANUP_INTERVAL_TICKS, PARTICLE_CLEANUP_INTERVAL_TICKS);
    }

    @Override
    public void onDisable() {
        freeModeManager.cleanup();
        ownershipManager.cleanupUnclaimMode();
        particleManager.cleanup();
        speedManager.cleanup();
    }
}
