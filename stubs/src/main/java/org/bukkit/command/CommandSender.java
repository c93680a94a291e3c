// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.command;

/** Who runs a command: a player or the console. */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);

    boolean isOp();

    String getName();
}
