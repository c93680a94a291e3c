// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/** A player: all that they would see or hear is printed on a line that names them. */
public class Player extends Entity implements CommandSender, OfflinePlayer, ProjectileSource {
    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    private boolean sneaking;
    private boolean online;

    public Player(Server server, String name, Location location) {
        super(EntityType.PLAYER, location,
            UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    private void show(String what) {
        server.print("[" + name + "] " + what);
    }

    @Override public String getName() { return name; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    @Override public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    /** Whoever has a Player object has joined at least once. */
    @Override public boolean hasPlayedBefore() { return true; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public PlayerInventory getInventory() { return inventory; }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    /** What was set on the player, else op, else the default that plugin.yml gives the node. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) {
            return set;
        }
        // Unlike Bukkit, an op gets true for every node not set on them, even one whose declared
        // default is false or not op.
        if (op) {
            return true;
        }
        String declared = server.getPluginManager().getPermissionDefault(node);
        if (declared == null) {
            return false;
        }
        return switch (declared.toLowerCase()) {
            case "true" -> true;
            case "not op", "notop", "!op" -> !op;
            default -> false;
        };
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    /**
     * The fade timings are ignored and the title is only printed, where the server shows it on the
     * player's screen.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("(title) " + title + " / " + subtitle);
    }

    public void sendActionBar(String message) {
        show("(action bar) " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("(hears) " + sound);
    }

    /**
     * Only prints the push, and the player's motion does not change as it would on the server.
     */
    @Override
    public void setVelocity(Vector velocity) {
        show("(pushed) " + velocity);
    }

    @Override
    public boolean teleport(Location target) {
        super.teleport(target);
        show("(teleported) " + target);
        return true;
    }

    @Override
    protected void moveBetweenWorlds(World from, World to) {
    }

    public void hidePlayer(Plugin plugin, Player other) {
        show("(hides " + other.getName() + ")");
    }

    public void showPlayer(Plugin plugin, Player other) {
        show("(shows " + other.getName() + ")");
    }
}
