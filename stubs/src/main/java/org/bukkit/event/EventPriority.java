// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event;

/** Handlers run in this order, LOWEST first and MONITOR last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
