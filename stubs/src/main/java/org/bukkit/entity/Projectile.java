// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/** An arrow or other shot, and who shot it. */
public class Projectile extends Entity {
    private ProjectileSource shooter;

    public Projectile(EntityType type, Location location) {
        super(type, location);
    }

    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }
}
