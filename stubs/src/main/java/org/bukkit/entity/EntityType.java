// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, HAPPY_GHAST, ARROW, ZOMBIE, COW
}
