// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
