/*
 * Tracks a speed state for each HappyGhast, keyed by its UUID. Feeding a snowball raises a level
 * from 0 to 4, and the level then drops one step per scheduled timer. Feeding a fire charge starts
 * a timed boost, limited by a cooldown. Every change goes through applySpeed, which recomputes the
 * FLYING_SPEED attribute from the passenger count and from either the boost percentage or the
 * level percentage. Scheduler tasks for decay, HUD refresh and particles are kept in UUID-keyed
 * maps, so starting a new task can cancel the old one and resetToIdle or cleanup can cancel them
 * together.
 */
package ws.zenrivo.ghastmaster.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

import ws.zenrivo.ghastmaster.config.DefaultConfig;

public class SpeedManager {

    private final Plugin plugin;
    private final DefaultConfig config;
    /**
     * Entries are created lazily by computeIfAbsent in the feed methods and in applySpeed, and are
     * removed only by resetToIdle and cleanup.
     */
    private final Map<UUID, SpeedData> ghastSpeeds = new HashMap<>();
    /**
     * Holds only the latest pending decay task per ghast, because each scheduleSpeedDecrease call
     * cancels and replaces the previous one.
     */
    private final Map<UUID, BukkitTask> speedTasks = new HashMap<>();
    private final Map<UUID, BukkitTask> hudTasks = new HashMap<>();
    private final Map<UUID, BukkitTask> particleTasks = new HashMap<>();
    /**
     * Stores the start time in milliseconds of each ghast's last boost, which also identifies the
     * current boost for scheduleBoostEnd. resetToIdle does not clear it, so a cooldown outlasts a
     * dismount, and only cleanup empties it.
     */
    private final Map<UUID, Long> boostCooldowns = new HashMap<>();

    public static class SpeedData {
        @Getter
        private int currentLevel = 0; // 0-4 levels
        @Getter
        private boolean isBoosting = false;

        public void setLevel(int level) {
            // Clamps the level into 0..4, so setLevel(5) stores 4 and setLevel(-1) stores 0.
            this.currentLevel = Math.max(0, Math.min(4, level));
        }

        public void setBoost(boolean boosting) {
            this.isBoosting = boosting;
        }
    }

    public SpeedManager(Plugin plugin, DefaultConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Returns false if the player may not feed or the level is already 4. Otherwise it raises the
     * level by one, reapplies the speed, restarts the decay timer with the new level's duration
     * and restarts the HUD. For example, level 2 becomes 3 and decays after
     * getSpeedLevelDuration(3) seconds. There is no cooldown here.
     */
    public boolean feedSnowball(HappyGhast ghast, Player player) {
        UUID ghastId = ghast.getUniqueId();
        
        // Check if player can feed
        if (!canPlayerFeed(ghast, player)) {
            return false;
        }

        SpeedData speedData = ghastSpeeds.computeIfAbsent(ghastId, k -> new SpeedData());
        
        // Increase speed level
        if (speedData.getCurrentLevel() >= 4) {
            return false; // Max level reached
        }

        speedData.setLevel(speedData.getCurrentLevel() + 1);
        applySpeed(ghast);

        // Schedule level decrease
        scheduleSpeedDecrease(ghast, speedData.getCurrentLevel());
        
        // Start HUD updates
        startHudUpdates(ghast);
        
        return true;
    }

    /**
     * Leaves the level unchanged and only sets the boost flag. Cooldown is counted from the
     * previous boost's start: with a 30 s cooldown and a boost at t=1000 ms, further boosts are
     * refused until t reaches 31000 ms.
     */
    public boolean feedFireCharge(HappyGhast ghast, Player player) {
        UUID ghastId = ghast.getUniqueId();
        
        // Check if player can feed
        if (!canPlayerFeed(ghast, player)) {
            return false;
        }

        // Check cooldown
        long currentTime = System.currentTimeMillis();
        Long lastBoostTime = boostCooldowns.get(ghastId);
        if (lastBoostTime != null) {
            // Multiplying by 1000L makes the product long, so large configured cooldowns cannot
            // overflow int.
            long cooldownMs = config.getBoostCooldown() * 1000L;
            if (currentTime - lastBoostTime < cooldownMs) {
                return false; // Still on cooldown
            }
        }

        SpeedData speedData = ghastSpeeds.computeIfAbsent(ghastId, k -> new SpeedData());
        
        // Start boost
        speedData.setBoost(true);
        // This timestamp must be stored before scheduleBoostEnd runs, because that method captures
        // it as the identity of the boost it will end.
        boostCooldowns.put(ghastId, currentTime);
        
        applySpeed(ghast);

        // Schedule boost end
        scheduleBoostEnd(ghast);
        
        // Start HUD updates
        startHudUpdates(ghast);
        
        // Start boost particles
        startBoostParticles(ghast);
        
        return true;
    }

    /**
     * Depends on a config flag: either any passenger may feed, or only the first entry in the
     * passenger list.
     */
    private boolean canPlayerFeed(HappyGhast ghast, Player player) {
        if (config.getAnyPassengerCanFeed()) {
            return ghast.getPassengers().contains(player);
        } else {
            // Only the rider (first passenger) can feed
            return !ghast.getPassengers().isEmpty() && ghast.getPassengers().get(0).equals(player);
        }
    }

    /**
     * Forms a chain: each run lowers the level by one and schedules the next step with the lower
     * level's duration. Starting at level 3, the ghast drops to 2 after the level-3 duration, to 1
     * after the level-2 duration and to 0 after the level-1 duration.
     */
    private void scheduleSpeedDecrease(HappyGhast ghast, int level) {
        UUID ghastId = ghast.getUniqueId();
        
        // Cancel existing task
        BukkitTask existingTask = speedTasks.get(ghastId);
        // Cancelling the pending step keeps a single chain per ghast; two chains would lower the
        // level twice as fast.
        if (existingTask != null) {
            existingTask.cancel();
        }

        // The duration is in seconds and is multiplied by 20 to give ticks, so 10 s becomes a
        // delay of 200 ticks.
        int duration = config.getSpeedLevelDuration(level);
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            SpeedData speedData = ghastSpeeds.get(ghastId);
            // Does nothing if the data is gone, for example after cleanup cleared the map.
            if (speedData != null && speedData.getCurrentLevel() > 0) {
                speedData.setLevel(speedData.getCurrentLevel() - 1);
                applySpeed(ghast);
                
                // Schedule next decrease if still elevated
                if (speedData.getCurrentLevel() > 0) {
                    scheduleSpeedDecrease(ghast, speedData.getCurrentLevel());
                } else if (!speedData.isBoosting()) {
                    // Stop HUD updates when reaching idle; a boost still running keeps its HUD
                    stopHudUpdates(ghast);
                }
            }
        }, duration * 20L); // Convert to ticks

        speedTasks.put(ghastId, task);
    }

    private void scheduleBoostEnd(HappyGhast ghast) {
        UUID ghastId = ghast.getUniqueId();
        int duration = config.getBoostDuration();
        // This value is never null here, because feedFireCharge stores it just before calling this
        // method.
        Long boostStart = boostCooldowns.get(ghastId);
        
        // This task is not stored in a map. The null check makes it do nothing once resetToIdle
        // has removed the ghast's data, and the start time check once a later boost has begun.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            SpeedData speedData = ghastSpeeds.get(ghastId);
            if (speedData != null && boostStart.equals(boostCooldowns.get(ghastId))) {
                speedData.setBoost(false);
                applySpeed(ghast);
                
                // Stop HUD updates if at level 0
                if (speedData.getCurrentLevel() == 0) {
                    stopHudUpdates(ghast);
                }
                
                // Stop particles
                stopBoostParticles(ghast);
            }
        }, duration * 20L); // Convert to ticks
    }

    /**
     * Every 5 ticks, flame and soul-fire particles are spawned 0.5 blocks above the ghast's
     * current location. The repeating task runs until stopBoostParticles, resetToIdle or cleanup
     * cancels it.
     */
    private void startBoostParticles(HappyGhast ghast) {
        UUID ghastId = ghast.getUniqueId();
        
        // Cancel existing particle task
        BukkitTask existingTask = particleTasks.get(ghastId);
        if (existingTask != null) {
            existingTask.cancel();
        }

        BukkitTask particleTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Spawn fire particles around the ghast
            ghast.getWorld().spawnParticle(
                Particle.FLAME,
                ghast.getLocation().add(0, 0.5, 0),
                10,
                1.0, 0.5, 1.0,
                0.05
            );
            ghast.getWorld().spawnParticle(
                Particle.SOUL_FIRE_FLAME,
                ghast.getLocation().add(0, 0.5, 0),
                5, 
                0.8, 0.3, 0.8,
                0.02
            );
        }, 0L, 5L); // Every 5 ticks

        particleTasks.put(ghastId, particleTask);
    }

    private void stopBoostParticles(HappyGhast ghast) {
        UUID ghastId = ghast.getUniqueId();
        BukkitTask particleTask = particleTasks.remove(ghastId);
        if (particleTask != null) {
            particleTask.cancel();
        }
    }

    /**
     * Multiplies a base percentage by a multiplier percentage, scales the result against 0.05 and
     * clamps it to 0..1. With base 100 and multiplier 150, finalSpeedPercent is 150 and the speed
     * is 1.5 × 0.05 = 0.075. The base depends on the passenger count, using idle speed when there
     * are no passengers.
     */
    public void applySpeed(HappyGhast ghast) {
        UUID ghastId = ghast.getUniqueId();
        // Any call creates a level-0 entry if none exists, so mounting or dismounting a ghast
        // leaves an entry in ghastSpeeds until resetToIdle removes it.
        SpeedData speedData = ghastSpeeds.computeIfAbsent(ghastId, k -> new SpeedData());
        
        // Get base speed percentage based on passengers
        int passengerCount = ghast.getPassengers().size();
        double baseSpeedPercent;
        
        if (passengerCount == 0) {
            // Idle speed for ghasts without riders
            baseSpeedPercent = config.getHappyGhastIdleSpeedPercent();
        } else {
            // Mounted speed for ghasts with riders
            baseSpeedPercent = config.getHappyGhastMountedSpeedPercent(passengerCount);
        }
        
        // Apply boost or speed level multiplier
        double multiplierPercent;
        // A boost replaces the level multiplier rather than stacking with it. The stored level is
        // untouched and takes effect again when the boost ends.
        if (speedData.isBoosting) {
            multiplierPercent = config.getBoostSpeedPercent();
        } else {
            multiplierPercent = config.getSpeedLevelPercent(speedData.getCurrentLevel());
        }
        
        // Calculate final speed as percentage of default (0.05)
        double finalSpeedPercent = (baseSpeedPercent * multiplierPercent) / 100.0;
        
        // Convert percentage to actual speed value (default HappyGhast speed is 0.05)
        double defaultHappyGhastSpeed = 0.05;
        double speed = Math.max(0.0, Math.min(1.0, (finalSpeedPercent / 100.0) * defaultHappyGhastSpeed));
        
        // Apply the speed
        if (ghast.getAttribute(Attribute.FLYING_SPEED) != null) {
            ghast.getAttribute(Attribute.FLYING_SPEED).setBaseValue(speed);
        }
    }

    /**
     * Does nothing unless both the HUD system and the speed HUD are enabled. Restarting with a
     * delay of 0 makes the HUD redraw immediately after each feed.
     */
    private void startHudUpdates(HappyGhast ghast) {
        if (!config.getHudSystemEnabled() || !config.getShowSpeedHud()) {
            return;
        }

        UUID ghastId = ghast.getUniqueId();
        
        // Cancel existing HUD task
        BukkitTask existingTask = hudTasks.get(ghastId);
        if (existingTask != null) {
            existingTask.cancel();
        }

        // Start new HUD update task
        int interval = config.getHudUpdateIntervalTicks();
        BukkitTask hudTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            updateHud(ghast);
        }, 0L, interval);

        hudTasks.put(ghastId, hudTask);
    }

    private void stopHudUpdates(HappyGhast ghast) {
        UUID ghastId = ghast.getUniqueId();
        BukkitTask hudTask = hudTasks.remove(ghastId);
        if (hudTask != null) {
            hudTask.cancel();
        }
    }

    /**
     * Builds the text separately for each player passenger: a boost bar, a level bar, or an empty
     * string at level 0 without a boost. An empty string blanks the bar if the task is still
     * running.
     */
    private void updateHud(HappyGhast ghast) {
        UUID ghastId = ghast.getUniqueId();
        SpeedData speedData = ghastSpeeds.get(ghastId);
        
        if (speedData == null) {
            return;
        }

        // Send HUD to all passengers
        ghast.getPassengers().forEach(passenger -> {
            if (passenger instanceof Player) {
                Player player = (Player) passenger;
                
                String hudText;
                if (speedData.isBoosting()) {
                    // Boost HUD
                    StringBuilder levelBar = new StringBuilder();
                    // Prefix
                    levelBar.append(config.getBoostHudPrefixColor())
                           .append(config.getBoostHudPrefix());
                    
                    // 5 symbols for boost
                    for (int i = 0; i < 5; i++) {
                        levelBar.append(config.getBoostHudSymbolColor())
                               .append(config.getBoostHudSymbol());
                    }
                    
                    // Suffix
                    levelBar.append(config.getBoostHudSuffixColor())
                           .append(" (MAX)");
                    
                    hudText = levelBar.toString();
                } else if (speedData.getCurrentLevel() > 0) {
                    // Speed level HUD
                    StringBuilder levelBar = new StringBuilder();
                    // Prefix
                    levelBar.append(config.getSpeedHudPrefixColor())
                           .append(config.getSpeedHudPrefix());
                    
                    // Filled levels
                    for (int i = 0; i < speedData.getCurrentLevel(); i++) {
                        levelBar.append(config.getSpeedHudFilledColor())
                               .append(config.getSpeedHudFilledSymbol());
                    }
                    
                    // Empty levels
                    for (int i = speedData.getCurrentLevel(); i < 4; i++) {
                        levelBar.append(config.getSpeedHudEmptyColor())
                               .append(config.getSpeedHudEmptySymbol());
                    }
                    
                    // Suffix
                    levelBar.append(config.getSpeedHudSuffixColor())
                           .append(" (").append(speedData.getCurrentLevel()).append("/4)");
                    
                    hudText = levelBar.toString();
                } else {
                    // No boost or speed level, HUD disappears
                    hudText = "";
                }
                
                // Use action bar if available, fallback to title
                try {
                    // Try to use sendActionBar method if available
                    player.getClass().getMethod("sendActionBar", String.class)
                          .invoke(player, hudText);
                } catch (Exception e) {
                    // spigot() is invoked twice, once to look up sendMessage on its class and
                    // again to get the object the method is called on.
                    try {
                        // Try to use spigot action bar
                        player.getClass().getMethod("spigot")
                              .invoke(player)
                              .getClass()
                              .getMethod("sendMessage",
                                      Class.forName("net.md_5.bungee.api.ChatMessageType"),
                                      Class.forName("net.md_5.bungee.api.chat.BaseComponent"))
                              .invoke(player.getClass().getMethod("spigot").invoke(player),
                                      Class.forName("net.md_5.bungee.api.ChatMessageType")
                                           .getField("ACTION_BAR").get(null),
                                      Class.forName("net.md_5.bungee.api.chat.TextComponent")
                                           .getConstructor(String.class).newInstance(hudText));
                    } catch (Exception ex) {
                        // Final fallback to title
                        player.sendTitle("", hudText, 0, 20, 5);
                    }
                }
            }
        });
    }

    /**
     * Reapplies the speed for the new passenger count, then restarts the HUD only if a level or
     * boost is active.
     */
    public void onVehicleEnter(HappyGhast ghast) {
        applySpeed(ghast);
        // Only start HUD updates if there's active speed (level > 0 or boosting)
        UUID ghastId = ghast.getUniqueId();
        SpeedData speedData = ghastSpeeds.get(ghastId);
        if (speedData != null && (speedData.getCurrentLevel() > 0 || speedData.isBoosting())) {
            startHudUpdates(ghast);
        }
    }

    /**
     * Reapplies the speed first. When the last passenger leaves, resetToIdle then overwrites the
     * attribute with the idle speed.
     */
    public void onVehicleExit(HappyGhast ghast) {
        applySpeed(ghast);
        
        // Check if this was the last passenger
        if (ghast.getPassengers().isEmpty()) {
            // Reset speed data to idle
            resetToIdle(ghast);
        }
    }

    /**
     * Removes the ghast's speed data and cancels its tracked tasks, then sets the idle speed
     * directly. With an idle percentage of 100 the result is 0.05. The boost cooldown entry is
     * kept.
     */
    private void resetToIdle(HappyGhast ghast) {
        UUID ghastId = ghast.getUniqueId();
        
        // Reset speed data to idle state
        SpeedData speedData = ghastSpeeds.remove(ghastId);
        // Tasks are cancelled only if data existed. Every method that starts a task first creates
        // the entry through computeIfAbsent, so a ghast with tasks always has an entry.
        if (speedData != null) {
            // Cancel any existing tasks
            BukkitTask speedTask = speedTasks.remove(ghastId);
            if (speedTask != null) {
                speedTask.cancel();
            }
            
            BukkitTask hudTask = hudTasks.remove(ghastId);
            if (hudTask != null) {
                hudTask.cancel();
            }
            
            BukkitTask particleTask = particleTasks.remove(ghastId);
            if (particleTask != null) {
                particleTask.cancel();
            }
        }
        
        // Apply idle speed
        double idleSpeedPercent = config.getHappyGhastIdleSpeedPercent();
        double defaultHappyGhastSpeed = 0.05;
        double speed = Math.max(0.0, Math.min(1.0, (idleSpeedPercent / 100.0) * defaultHappyGhastSpeed));
        
        if (ghast.getAttribute(Attribute.FLYING_SPEED) != null) {
            ghast.getAttribute(Attribute.FLYING_SPEED).setBaseValue(speed);
        }
    }

    /**
     * Cancels all tracked tasks and empties every map. Boost-end tasks are not tracked; if one
     * runs later, it finds no data and does nothing. Ghast attributes are not reset here.
     */
    public void cleanup() {
        // Cancel all tasks
        speedTasks.values().forEach(BukkitTask::cancel);
        hudTasks.values().forEach(BukkitTask::cancel);
        particleTasks.values().forEach(BukkitTask::cancel);
        
        speedTasks.clear();
        hudTasks.clear();
        particleTasks.clear();
        ghastSpeeds.clear();
        boostCooldowns.clear();
    }
}
