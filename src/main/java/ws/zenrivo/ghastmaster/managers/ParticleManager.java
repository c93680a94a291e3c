package ws.zenrivo.ghastmaster.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.HappyGhast;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import ws.zenrivo.ghastmaster.config.DefaultConfig;

/**
 * Manages particle effects for free/shared ghasts
 * 
 * This manager spawns heart particles around free ghasts
 * to provide visual feedback that the ghast is in shared mode.
 */
@RequiredArgsConstructor
public class ParticleManager {
    
    /**
     * Lombok builds the constructor from the three final fields in this order; particleTasks is
     * initialised inline and left out. This class and OwnershipManager refer to each other, so
     * OwnershipManager receives this one later through setParticleManager.
     */
    private final Plugin plugin;
    private final DefaultConfig config;
    private final OwnershipManager ownershipManager;
    
    // Track particle tasks for each ghast
    private final Map<UUID, BukkitTask> particleTasks = new HashMap<>();
    
    /**
     * Starts particle effects for a free ghast
     * 
     * @param ghast The ghast to start particles for
     */
    public void startFreeGhastParticles(HappyGhast ghast) {
        // With effects disabled nothing starts, and any task already running for this ghast is
        // left as it is.
        if (!config.getParticleEffectsEnabled()) {
            return;
        }
        
        // At most one task per ghast: the old one is cancelled before the new one is stored. The
        // first run is immediate, then it repeats every 40 ticks by default, two seconds at 20
        // ticks per second.
        UUID ghastId = ghast.getUniqueId();
        
        // Cancel existing particle task for this ghast
        stopFreeGhastParticles(ghast);
        
        // Create new repeating particle task
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                // Checked on every run so the task ends itself once the ghast is unloaded, dead or
                // no longer shared, even if stopFreeGhastParticles is never called.
                if (!ghast.isValid() || ghast.isDead() || !ownershipManager.isFree(ghast)) {
                    // Ghast is no longer valid or no longer free, stop particles
                    cancel();
                    particleTasks.remove(ghastId);
                    return;
                }
                
                // Spawn particles around the ghast
                Location ghastLoc = ghast.getLocation().add(0, 1, 0); // Slightly above center
                
                // Random particle chance for natural effect
                if (Math.random() < config.getSharedGhastParticleChance()) {
                    // With defaults, each run has a 0.3 chance of spawning 2 hearts, about 0.6
                    // hearts per run.
                    for (int i = 0; i < config.getSharedGhastParticleCount(); i++) {
                        // Random offset around the ghast
                        double offsetX = (Math.random() - 0.5) * 2.0; // -1 to 1
                        double offsetY = Math.random() * 1.5; // 0 to 1.5
                        double offsetZ = (Math.random() - 0.5) * 2.0; // -1 to 1
                        
                        // Hearts land within 1 block horizontally and 1 to 2.5 blocks above the
                        // ghast's location. The clone keeps the shared base location from drifting
                        // across loop iterations.
                        Location particleLoc = ghastLoc.clone().add(offsetX, offsetY, offsetZ);
                        
                        // Spawn heart particle with minimal offset for clean effect
                        ghast.getWorld().spawnParticle(
                            Particle.HEART,
                            particleLoc,
                            1, // count
                            0, 0, 0, // no random offset (we handle positioning manually)
                            0 // no extra data
                        );
                    }
                }
            }
        }.runTaskTimer(
            plugin, 
            0L, // delay
            config.getSharedGhastParticleIntervalTicks() // period
        );
        
        // Store the task
        particleTasks.put(ghastId, task);
    }
    
    /**
     * Stops particle effects for a free ghast
     * 
     * @param ghast The ghast to stop particles for
     */
    public void stopFreeGhastParticles(HappyGhast ghast) {
        UUID ghastId = ghast.getUniqueId();
        BukkitTask task = particleTasks.remove(ghastId);
        
        if (task != null) {
            task.cancel();
        }
    }
    
    /**
     * Cleanup invalid tasks (should be called periodically)
     */
    public void cleanupInvalidTasks() {
        // Drops entries whose task is cancelled or whose ghast is gone, dead or no longer shared,
        // and cancels their tasks.
        particleTasks.entrySet().removeIf(entry -> {
            BukkitTask task = entry.getValue();
            if (task.isCancelled()) {
                return true;
            }
            
            // Check if the ghast is still valid
            try {
                // getEntity returns null for entities that aren't loaded. A UUID that maps to
                // another entity type throws on the cast, and the catch treats that as gone.
                HappyGhast ghast = (HappyGhast) Bukkit.getEntity(entry.getKey());
                if (ghast == null || !ghast.isValid() || ghast.isDead() || !ownershipManager.isFree(ghast)) {
                    task.cancel();
                    return true;
                }
            } catch (Exception e) {
                // If we can't get the entity, assume it's gone
                task.cancel();
                return true;
            }
            
            return false;
        });
    }
    
    /**
     * Cleanup all particle tasks on plugin disable
     */
    public void cleanup() {
        for (BukkitTask task : particleTasks.values()) {
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
        particleTasks.clear();
    }
}
