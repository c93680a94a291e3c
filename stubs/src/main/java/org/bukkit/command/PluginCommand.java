// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** A plug-in's command and the executor and completer it was given. */
public class PluginCommand extends Command {
    private final Plugin plugin;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, String description, String usage, List<String> aliases, Plugin plugin) {
        super(name, description, usage, aliases);
        this.plugin = plugin;
    }

    public Plugin getPlugin() { return plugin; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return tabCompleter; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
}
