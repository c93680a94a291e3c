// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

import java.util.UUID;

/** A player the server may or may not have seen. */
public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean hasPlayedBefore();

    boolean isOnline();
}
