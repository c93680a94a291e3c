// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, HEART, FLAME, SOUL_FIRE_FLAME
}
