// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/** A player's right-click on an entity. */
public class PlayerInteractEntityEvent extends CancellableEvent {
    private final Player player;
    private final Entity clicked;

    public PlayerInteractEntityEvent(Player player, Entity clicked) {
        this.player = player;
        this.clicked = clicked;
    }

    public Player getPlayer() { return player; }
    public Entity getRightClicked() { return clicked; }
}
