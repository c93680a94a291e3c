// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event;

/** Something that happened, handed to the listeners. */
public abstract class Event {
}
