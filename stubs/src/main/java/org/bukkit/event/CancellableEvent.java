// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event;

/** The cancelled flag that cancellable events share. */
public abstract class CancellableEvent extends Event implements Cancellable {
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
