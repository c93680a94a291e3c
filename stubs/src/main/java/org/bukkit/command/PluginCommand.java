// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.command;

import java.util.List;

/** A plug-in's command and the executor and completer it was given. */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, String usage, List<String> aliases) {
        super(name, usage, aliases);
    }

    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return tabCompleter; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
}
