// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

/** A plug-in as the server sees it. */
public interface Plugin {
    String getName();

    Logger getLogger();

    Server getServer();

    File getDataFolder();

    InputStream getResource(String path);

    void onEnable();

    void onDisable();
}
