/*
 * Decides whether an item stack counts as a configured feed item by checking up to three
 * conditions in turn: membership of the material set, exact custom model data, and a
 * colour-stripped, lower-cased display name. Each condition is enforced only when it is set.
 * Instances are meant to be built through of(), which supplies an empty set for null materials and
 * normalises the expected name the same way matches() normalises the item's name. getDisplayLabel
 * produces short text naming the item.
 */
package ws.zenrivo.ghastmaster.config;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Represents a configured feed item rule. Matching can be restricted to one or multiple
 * materials, require a specific custom model data value and/or a specific display name.
 */
public final class FeedItemMatcher {

    private final Set<Material> materials;
    private final Integer customModelData;
    private final String displayName;

    /**
     * Stores its arguments unchanged, so displayName must already be stripped, trimmed and
     * lower-cased, as of() does. A mixed-case name passed here would never equal the normalised
     * item name.
     */
    public FeedItemMatcher(Set<Material> materials, Integer customModelData, String displayName) {
        this.materials = materials;
        this.customModelData = customModelData;
        this.displayName = displayName;
    }

    public boolean matches(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }

        // An empty material set places no restriction on the item's type.
        if (!materials.isEmpty() && !materials.contains(item.getType())) {
            return false;
        }

        if (customModelData != null) {
            ItemMeta meta = item.getItemMeta();
            if (meta == null || !meta.hasCustomModelData()) {
                return false;
            }

            if (meta.getCustomModelData() != customModelData) {
                return false;
            }
        }

        if (displayName != null) {
            ItemMeta meta = item.getItemMeta();
            if (meta == null || !meta.hasDisplayName()) {
                return false;
            }

            // For example, an item whose name has colour codes and a trailing space, such as Speed
            // Snack, becomes speed snack before the comparison.
            String actual = ChatColor.stripColor(meta.getDisplayName()).trim().toLowerCase();
            if (!actual.equals(displayName)) {
                return false;
            }
        }

        return true;
    }

    public String getDisplayLabel() {
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        }

        if (!materials.isEmpty()) {
            // An EnumSet iterates in Material declaration order, so with several materials the
            // label names the earliest declared one; FIRE_CHARGE becomes fire charge.
            return materials.iterator().next().name().replace('_', ' ').toLowerCase();
        }

        return "item";
    }

    public boolean isEmpty() {
        return materials.isEmpty() && customModelData == null && displayName == null;
    }

    public static FeedItemMatcher of(Set<Material> materials, Integer customModelData, String displayName) {
        Set<Material> safeMaterials = materials == null ? EnumSet.noneOf(Material.class) : materials;
        String normalizedDisplayName = displayName == null ? null : ChatColor.stripColor(displayName).trim().toLowerCase();
        return new FeedItemMatcher(safeMaterials, customModelData, normalizedDisplayName);
    }
}
