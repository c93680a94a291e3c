// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK, PHYSICAL
}
