// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.projectiles;

/** What can shoot a projectile. */
public interface ProjectileSource {
}
