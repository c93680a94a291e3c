/*
 * Cancels damage to Happy Ghasts that the ownership manager reports as owned or shared, following
 * the config switches. Two handlers run at HIGHEST priority and skip already-cancelled events.
 * onEntityDamage handles hits from entities and splits player attackers from everything else.
 * onEnvironmentalDamage handles every other damage cause. A player with the ghastmaster.bypass
 * permission, or an op, is never blocked.
 */
package ws.zenrivo.ghastmaster.listeners;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.managers.OwnershipManager;

@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class GhastDamageListener implements Listener {

    OwnershipManager ownershipManager;

    DefaultConfig config;

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!config.getDamageProtectionEnabled()) return;

        // A ghast that is neither owned nor shared gets no protection, so these handlers leave the
        // event untouched.
        if (!(event.getEntity() instanceof HappyGhast ghast)) return;
        if (!isProtected(ghast)) return;

        // An arrow shot by a player counts as player damage, so protect-from-players governs it
        // rather than protect-from-mobs.
        Player attacker = resolvePlayerAttacker(event);
        if (attacker != null) {
            if (attacker.hasPermission("ghastmaster.bypass") || attacker.isOp()) return;
            if (config.getProtectFromPlayers()) event.setCancelled(true);
            // Returning here keeps player damage from reaching the mob rule. With
            // protect-from-players off, player hits go through even when mob protection is on.
            return;
        }

        if (!config.getProtectFromMobs()) return;
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onEnvironmentalDamage(EntityDamageEvent event) {
        // EntityDamageByEntityEvent extends EntityDamageEvent, so this handler also receives
        // entity attacks; skipping them keeps the environment rule from overriding the player and
        // mob decisions above.
        if (event instanceof EntityDamageByEntityEvent) return;
        if (!config.getDamageProtectionEnabled()) return;

        if (!(event.getEntity() instanceof HappyGhast ghast)) return;
        if (!isProtected(ghast)) return;
        if (!config.getProtectFromEnvironment()) return;
        event.setCancelled(true);
    }

    private boolean isProtected(HappyGhast ghast) {
        return ownershipManager.isOwned(ghast) || ownershipManager.isFree(ghast);
    }

    private Player resolvePlayerAttacker(EntityDamageByEntityEvent event) {
        // A projectile whose shooter is not a player, such as a skeleton's arrow, falls through to
        // null and is treated as mob damage.
        if (event.getDamager() instanceof Player player) return player;
        if (event.getDamager() instanceof Projectile projectile) {
            ProjectileSource src = projectile.getShooter();
            if (src instanceof Player player) return player;
        }
        return null;
    }
}
