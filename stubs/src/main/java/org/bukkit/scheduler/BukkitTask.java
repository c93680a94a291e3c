// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A task on the scheduler: when it runs next, and every how many ticks after that. */
public class BukkitTask {
    private final int taskId;
    private final Plugin owner;
    private final Runnable runnable;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    public BukkitTask(int taskId, Plugin owner, Runnable runnable, long nextRun, long period) {
        this.taskId = taskId;
        this.owner = owner;
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() { return taskId; }
    public Plugin getOwner() { return owner; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }

    long getNextRun() { return nextRun; }

    /** Runs it; gives true while a repeating task is to run again. */
    boolean run() {
        runnable.run();
        if (period <= 0) {
            return false;
        }
        nextRun += period;
        return !cancelled;
    }
}
