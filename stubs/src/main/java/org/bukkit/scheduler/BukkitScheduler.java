// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks by ticks, on the one thread; a tick passes only when tick() is called. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;
    private int nextTaskId = 1;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /** A delay under one tick means the next tick; a period of 0 runs once. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(nextTaskId++, plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(task -> task.getOwner() == plugin).forEach(BukkitTask::cancel);
    }

    /** One tick: every task due now runs, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        List<BukkitTask> due = new ArrayList<>();
        for (BukkitTask task : tasks) {
            if (!task.isCancelled() && task.getNextRun() <= currentTick) {
                due.add(task);
            }
        }
        due.sort(Comparator.comparingInt(BukkitTask::getTaskId));
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            try {
                if (!task.run()) {
                    tasks.remove(task);
                }
            } catch (RuntimeException e) {
                tasks.remove(task);
                System.err.println("Task #" + task.getTaskId() + " of " + task.getOwner().getName() + " failed: " + e);
                e.printStackTrace();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
