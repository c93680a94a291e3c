// Stand-in of the claim plug-in GriefPrevention, for running the plug-in against it here.
package me.ryanhamshire.GriefPrevention;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/** A player's square of land, every height included. */
public class Claim {
    private final UUID ownerId;
    private final String ownerName;
    private final World world;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;

    Claim(UUID ownerId, String ownerName, World world, int minX, int minZ, int maxX, int maxZ) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.world = world;
        this.minX = minX;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxZ = maxZ;
    }

    boolean contains(Location location) {
        return location.getWorld() == world && location.getBlockX() >= minX && location.getBlockX() <= maxX
            && location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
    }

    /** Null for the claim's owner, else why the player may not. */
    public String allowContainers(Player player) {
        return player.getUniqueId().equals(ownerId) ? null : "That belongs to " + ownerName + ".";
    }
}
