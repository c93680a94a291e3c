// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** Any entity: an id, a UUID, a place, riders and persistent data. */
public class Entity {
    private final int entityId;
    private final UUID uniqueId;
    private final EntityType type;
    private final List<Entity> passengers = new ArrayList<>();
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private Location location;
    private Entity vehicle;
    private boolean dead;

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected Entity(EntityType type, Location location, UUID uniqueId) {
        this.entityId = Bukkit.getServer().nextEntityId();
        this.type = type;
        this.location = location;
        this.uniqueId = uniqueId;
    }

    public int getEntityId() { return entityId; }
    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
    public PersistentDataContainer getPersistentDataContainer() { return persistentData; }
    public Entity getVehicle() { return vehicle; }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }

    /** A copy: riders stand where their vehicle is. */
    public Location getLocation() {
        return vehicle != null ? vehicle.getLocation() : location.clone();
    }

    public World getWorld() {
        return getLocation().getWorld();
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    /** How many may ride at once. */
    protected int getMaxPassengers() {
        return 1;
    }

    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passenger.vehicle != null || passengers.size() >= getMaxPassengers()) {
            return false;
        }
        passengers.add(passenger);
        passenger.vehicle = this;
        return true;
    }

    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) {
            return false;
        }
        passenger.vehicle = null;
        passenger.location = location.clone();
        return true;
    }

    /**
     * Always moves the entity and returns true, even when it carries passengers or has been
     * removed, where the server refuses and returns false.
     */
    public boolean teleport(Location target) {
        if (vehicle != null) {
            vehicle.removePassenger(this);
        }
        World from = location.getWorld();
        location = target.clone();
        if (from != target.getWorld()) {
            moveBetweenWorlds(from, target.getWorld());
        }
        return true;
    }

    /** Players are found by where they stand; other entities are listed by their world. */
    protected void moveBetweenWorlds(World from, World to) {
        from.removeEntity(this);
        to.addEntity(this);
    }

    /**
     * Empty in this stub, so entities other than players never get a velocity, unlike the server,
     * which sets the entity's motion.
     */
    public void setVelocity(Vector velocity) {
    }

    public void remove() {
        if (dead) {
            return;
        }
        dead = true;
        for (Entity passenger : getPassengers()) {
            removePassenger(passenger);
        }
        if (vehicle != null) {
            vehicle.removePassenger(this);
        }
        location.getWorld().removeEntity(this);
    }

    /**
     * Gives the enum constant, such as ZOMBIE, where the server gives the entity's readable name.
     */
    public String getName() {
        return type.name();
    }
}
