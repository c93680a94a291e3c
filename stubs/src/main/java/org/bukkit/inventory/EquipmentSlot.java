// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
