// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** The base of a plug-in's main class; the server hands it its name, folder, logger and commands. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private Logger logger;
    private File dataFolder;
    private URL base;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Called by the server once, before onEnable; base is where the plug-in's plugin.yml lies. */
    public final void initialize(Server server, String name, Logger logger, File dataFolder, URL base,
                                 Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.logger = logger;
        this.dataFolder = dataFolder;
        this.base = base;
        this.commands = commands;
    }

    @Override public void onEnable() { }
    @Override public void onDisable() { }
    @Override public String getName() { return name; }
    @Override public Logger getLogger() { return logger; }
    @Override public Server getServer() { return server; }
    @Override public File getDataFolder() { return dataFolder; }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** A file that the plug-in bundles, or null. */
    @Override
    public InputStream getResource(String path) {
        try {
            return new URL(base, path).openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }

    /** Copies the bundled config.yml when the data folder has none. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getResource("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The plug-in bundles no config.yml");
            }
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }
}
