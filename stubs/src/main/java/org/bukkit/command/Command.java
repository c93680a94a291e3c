// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.command;

import java.util.List;

/** A command as plugin.yml declares it. */
public class Command {
    private final String name;
    private final String usage;
    private final List<String> aliases;

    public Command(String name, String usage, List<String> aliases) {
        this.name = name;
        this.usage = usage;
        this.aliases = aliases;
    }

    public String getName() { return name; }
    public String getUsage() { return usage; }
    public List<String> getAliases() { return aliases; }
}
