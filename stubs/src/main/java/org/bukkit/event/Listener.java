// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event;

/** A class whose @EventHandler methods receive events. */
public interface Listener {
}
