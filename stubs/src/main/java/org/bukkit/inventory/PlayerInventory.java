// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.inventory;

import org.bukkit.Material;

/** What a player holds in the main hand. */
public class PlayerInventory {
    private ItemStack mainHand = new ItemStack(Material.AIR, 0);

    public ItemStack getItemInMainHand() { return mainHand; }
    public void setItemInMainHand(ItemStack item) { this.mainHand = item; }
}
