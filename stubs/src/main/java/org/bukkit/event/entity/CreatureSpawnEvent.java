// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class CreatureSpawnEvent extends CancellableEvent {
    private final Entity entity;

    public CreatureSpawnEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
