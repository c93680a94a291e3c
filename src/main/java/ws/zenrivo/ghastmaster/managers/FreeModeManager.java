/*
 * Tracks a timed per-player mode by mapping each player's UUID to a scheduled task that ends the
 * mode after the configured tick count; entering restarts the timer, and exiting, timing out or
 * cleanup cancels the task and drops the entry.
 */
package ws.zenrivo.ghastmaster.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

import ws.zenrivo.ghastmaster.config.DefaultConfig;
import ws.zenrivo.ghastmaster.utils.MessageSender;

@RequiredArgsConstructor
public class FreeModeManager {
    private final Plugin plugin;
    private final DefaultConfig config;
    private final MessageSender messageSender;
    private final Map<UUID, BukkitTask> playersInFreeMode = new HashMap<>();

    public void enterFreeMode(Player player) {
        UUID playerId = player.getUniqueId();

        // Cancels any earlier timer first; otherwise that task would still fire later and end the
        // renewed mode early.
        exitFreeMode(player);

        BukkitTask timeoutTask = this.plugin.getServer().getScheduler().runTaskLater(
            this.plugin,
            () -> {
                // The entry is removed before the message is sent, so isInFreeMode already reads
                // false when the timeout message arrives.
                exitFreeMode(player);
                this.messageSender.sendMessage(player, "share-mode-timeout");
            },
            this.config.getShareModeTimeoutTicks()
        );

        this.playersInFreeMode.put(playerId, timeoutTask);
        this.messageSender.sendMessage(player, "share-mode-entered");
    }

    public void exitFreeMode(Player player) {
        UUID playerId = player.getUniqueId();

        // remove returns null when the player was not in the mode, so exiting twice does nothing.
        BukkitTask task = this.playersInFreeMode.remove(playerId);
        if (task != null) {
            task.cancel();
        }
    }

    public boolean isInFreeMode(Player player) {
        return this.playersInFreeMode.containsKey(player.getUniqueId());
    }

    public void cleanup() {
        for (BukkitTask task : this.playersInFreeMode.values()) {
            if (task != null) {
                task.cancel();
            }
        }

        this.playersInFreeMode.clear();
    }
}
