// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.inventory.meta;

/** An item's display name and custom model data. */
public class ItemMeta {
    private String displayName;
    private Integer customModelData;

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public boolean hasCustomModelData() { return customModelData != null; }
    public int getCustomModelData() { return customModelData; }
    public void setCustomModelData(Integer customModelData) { this.customModelData = customModelData; }

    @Override
    public String toString() {
        return (displayName == null ? "" : " named " + displayName)
            + (customModelData == null ? "" : " model " + customModelData);
    }
}
