// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

/** A happy ghast: up to four riders, and a flying speed of 0.05 at base. */
public class HappyGhast extends Entity implements Vehicle {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);

    public HappyGhast(Location location) {
        super(EntityType.HAPPY_GHAST, location);
        attributes.put(Attribute.FLYING_SPEED, new AttributeInstance(0.05));
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    @Override
    protected int getMaxPassengers() {
        return 4;
    }
}
