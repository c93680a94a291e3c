// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.CreatureSpawnEvent;

/** A world: the entities in it, and what is seen and heard there. */
public class World {
    private final Server server;
    private final String name;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Entities standing in this world, players included. */
    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>(entities.values());
        all.addAll(getPlayers());
        return all;
    }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (type.isInstance(entity)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    /** Makes the entity, fires CreatureSpawnEvent and keeps it unless that was cancelled. */
    public Entity spawnEntity(Location location, EntityType type) {
        Location at = new Location(this, location.getX(), location.getY(), location.getZ());
        Entity entity = switch (type) {
            case HAPPY_GHAST -> new HappyGhast(at);
            case ARROW -> new Projectile(type, at);
            case PLAYER -> throw new IllegalArgumentException("Players join, they are not spawned");
            default -> new Entity(type, at);
        };
        addEntity(entity);
        server.print("(spawned " + type + " #" + entity.getEntityId() + " at " + at + ")");
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            entity.remove();
        }
        return entity;
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getEntityId(), entity);
    }

    /** Takes a removed or departed entity out of the world. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getEntityId());
    }

    public Chunk getChunkAt(int chunkX, int chunkZ) {
        return new Chunk(this, chunkX, chunkZ);
    }

    /**
     * Only prints the particle, count and location, ignoring the offsets and the extra value,
     * where the server shows the particles to players nearby.
     */
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        server.print("[" + name + "] particle " + particle + " x" + count + " at " + location);
    }

    /**
     * Only prints a line, ignoring volume and pitch, and calls no player's playSound, whereas the
     * server plays the sound to players in range.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound + " at " + location);
    }
}
