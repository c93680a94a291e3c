// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }
    /**
     * Replaces any server already set, unlike Bukkit, which throws UnsupportedOperationException
     * when the server is set a second time.
     */
    public static void setServer(Server running) { server = running; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static java.util.List<World> getWorlds() { return server.getWorlds(); }
    public static Entity getEntity(UUID id) { return server.getEntity(id); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
