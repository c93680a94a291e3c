// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.command;

import org.bukkit.Server;

/** The console: it has every permission, and what it is told is printed. */
public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override public void sendMessage(String message) { server.print("[console] " + message); }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public String getName() { return "CONSOLE"; }
}
