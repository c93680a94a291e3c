// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of items; one with no items left is air. */
public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return amount > 0 ? type : Material.AIR; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    /** Air has no meta; any other item gets one the first time it is asked for. */
    public ItemMeta getItemMeta() {
        if (getType() == Material.AIR) {
            return null;
        }
        if (meta == null) {
            meta = new ItemMeta();
        }
        return meta;
    }

    @Override
    public String toString() {
        return amount + " " + getType() + (meta == null ? "" : meta.toString());
    }
}
