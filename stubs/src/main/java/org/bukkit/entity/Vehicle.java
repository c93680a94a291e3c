// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.entity;

/** An entity that others can ride. */
public interface Vehicle {
    java.util.List<Entity> getPassengers();
}
