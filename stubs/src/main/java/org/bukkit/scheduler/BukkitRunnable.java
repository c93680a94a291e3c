// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task that can cancel itself from inside run(). */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
        return task;
    }

    public void cancel() {
        task.cancel();
    }

    public boolean isCancelled() {
        return task != null && task.isCancelled();
    }
}
