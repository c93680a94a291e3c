// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.attribute;

/** One attribute of an entity and its base value. */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
}
