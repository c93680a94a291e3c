package ws.zenrivo.ghastmaster.listeners;

import lombok.RequiredArgsConstructor;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HappyGhast;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.managers.OwnershipManager;
import ws.zenrivo.ghastmaster.managers.ParticleManager;

@RequiredArgsConstructor
public class SpawnListener implements Listener {
    private final DefaultConfig config;
    private final OwnershipManager ownershipManager;
    private final ParticleManager particleManager;
    
    @EventHandler
    private void onCreatureSpawn(CreatureSpawnEvent event) {
        if (!(event.getEntity() instanceof HappyGhast happyGhast)) return;
        
        // Auto-apply idle speed to new ghasts if speed management is enabled
        if (this.config.getSpeedManagementEnabled()) {
            // Set to configured percentage of base speed immediately upon spawning
            double speedPercent = this.config.getHappyGhastIdleSpeedPercent();
            double defaultHappyGhastSpeed = 0.05;
            // The idle speed is a percent of the 0.05 base, clamped to 0..1. For example, 50 gives
            // 0.025, and a negative percent gives 0.
            double speed = Math.max(0.0, Math.min(1.0, (speedPercent / 100.0) * defaultHappyGhastSpeed));
            happyGhast.getAttribute(Attribute.FLYING_SPEED).setBaseValue(speed);
        }
        
        // Start particles for free ghasts
        if (this.ownershipManager.isFree(happyGhast)) {
            // This uses free status at spawn time; owned ghasts get no particles here.
            this.particleManager.startFreeGhastParticles(happyGhast);
        }
    }
    
    @EventHandler
    private void onChunkLoad(ChunkLoadEvent event) {
        // Find free ghasts in the loaded chunk and start their particles
        // Ghasts that arrive with a loaded chunk raise no CreatureSpawnEvent, so particles for
        // free ghasts are started here instead.
        for (Entity entity : event.getChunk().getEntities()) {
            if (entity instanceof HappyGhast happyGhast) {
                if (this.ownershipManager.isFree(happyGhast)) {
                    this.particleManager.startFreeGhastParticles(happyGhast);
                }
            }
        }
    }
}
