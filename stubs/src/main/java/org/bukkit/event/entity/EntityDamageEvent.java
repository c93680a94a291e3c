// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityDamageEvent extends CancellableEvent {
    /** What did the damage. */
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, FALL, FIRE, FIRE_TICK, LAVA, LIGHTNING, DROWNING, SUFFOCATION, BLOCK_EXPLOSION, ENTITY_EXPLOSION, MAGIC
    }

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() { return entity; }
    public DamageCause getCause() { return cause; }
}
