// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.attribute;

public enum Attribute {
    FLYING_SPEED
}
