// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_GHAST_SCREAM
}
