// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

/** The item kinds that the console can hand to a player. */
public enum Material {
    AIR, STICK, SNOWBALL, FIRE_CHARGE, BLAZE_POWDER, WHITE_HARNESS, BROWN_HARNESS, RED_HARNESS
}
