// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The stand-in server's console: one step a line, typed as players and the console would act.
 * Started in the current folder, it reads standard input until "stop" or its end.
 */
public class Console {
    private final Server server;

    public Console(File folder, PrintStream out) throws Exception {
        server = new Server(folder, out);
        server.start();
    }

    public Server getServer() {
        return server;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Console console = new Console(new File("."), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.execute(line);
        }
        console.execute("stop");
    }

    /** Carries out one console line; a wrong line prints how it is typed. */
    public void execute(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return;
        }
        try {
            run(line, w);
        } catch (RuntimeException e) {
            server.print("! " + e.getMessage());
        }
    }

    private void run(String line, String[] w) {
        switch (w[0]) {
            case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
            case "quit" -> server.quit(player(w[1]));
            case "perm" -> player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
            case "run" -> server.dispatchCommand(sender(w[1]), rest(line, 2));
            case "tab" -> server.print("(completions) " + String.join(", ",
                server.tabComplete(sender(w[1]), line.substring(line.indexOf('/')))));
            case "tp" -> player(w[1]).teleport(new Location(w.length > 5 ? world(w[5]) : player(w[1]).getWorld(),
                Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            case "sneak" -> player(w[1]).setSneaking(Boolean.parseBoolean(w[2]));
            case "hold" -> hold(player(w[1]), line, w);
            case "spawn" -> {
                World world = w.length > 5 ? world(w[5]) : world("world");
                world.spawnEntity(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    Double.parseDouble(w[4])), EntityType.valueOf(w[1].toUpperCase()));
            }
            case "click" -> report(new PlayerInteractEntityEvent(player(w[1]), entity(w[2])), "click");
            case "mount" -> mount(player(w[1]), entity(w[2]));
            case "dismount" -> dismount(player(w[1]));
            case "use" -> {
                Player player = player(w[1]);
                // Only a main-hand right-click in the air is sent, while a real server can also
                // send an off-hand event or one for clicking a block.
                report(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                    player.getInventory().getItemInMainHand(), EquipmentSlot.HAND), "use");
            }
            case "attack" -> report(new EntityDamageByEntityEvent(w[1].matches("\\d+") ? entity(w[1]) : player(w[1]),
                entity(w[2]), DamageCause.ENTITY_ATTACK), "damage");
            case "shoot" -> {
                Player player = player(w[1]);
                Projectile arrow = (Projectile) player.getWorld().spawnEntity(player.getLocation(), EntityType.ARROW);
                arrow.setShooter(player);
                // The hit is reported at once, with no flight, and the arrow is removed whether or
                // not the hit was cancelled.
                report(new EntityDamageByEntityEvent(arrow, entity(w[2]), DamageCause.PROJECTILE), "damage");
                arrow.remove();
            }
            case "damage" -> report(new EntityDamageEvent(entity(w[1]), DamageCause.valueOf(w[2].toUpperCase())), "damage");
            // The event fires without any chunk being loaded or generated, and the step takes
            // block coordinates, so blocks 35 and -1 give chunk 2 and -1.
            case "chunk" -> server.getPluginManager().callEvent(new ChunkLoadEvent(
                world(w[1]).getChunkAt(Integer.parseInt(w[2]) >> 4, Integer.parseInt(w[3]) >> 4)));
            case "tick" -> {
                int ticks = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    server.getScheduler().tick();
                }
            }
            case "entity" -> describe(entity(w[1]));
            case "stop" -> server.stop();
            default -> throw new IllegalArgumentException("Unknown step: " + w[0] + " (join, quit, perm, run, tab, tp, "
                + "sneak, hold, spawn, click, mount, dismount, use, attack, shoot, damage, chunk, tick, entity, stop)");
        }
    }

    private void hold(Player player, String line, String[] w) {
        ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()),
            w.length > 3 && w[3].matches("\\d+") ? Integer.parseInt(w[3]) : 1);
        int name = line.indexOf("name=");
        int model = line.indexOf("model=");
        ItemMeta meta = item.getItemMeta();
        if (name >= 0) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
                line.substring(name + 5, model > name ? model : line.length()).trim()));
        }
        if (model >= 0) {
            meta.setCustomModelData(Integer.parseInt(line.substring(model + 6).split("\\s+")[0]));
        }
        player.getInventory().setItemInMainHand(item);
        server.print("[" + player.getName() + "] (holds) " + item);
    }

    /** The right-click, then unless cancelled the entering, then unless cancelled the ride. */
    private void mount(Player player, Entity entity) {
        PlayerInteractEntityEvent click = new PlayerInteractEntityEvent(player, entity);
        server.getPluginManager().callEvent(click);
        // Any entity other than a happy ghast is refused, and a happy ghast needs nothing but the
        // two uncancelled events, with no harness as in the game.
        if (click.isCancelled() || !(entity instanceof HappyGhast ghast)) {
            server.print("(" + player.getName() + " does not mount #" + entity.getEntityId() + ")");
            return;
        }
        VehicleEnterEvent enter = new VehicleEnterEvent(ghast, player);
        server.getPluginManager().callEvent(enter);
        boolean rides = !enter.isCancelled() && ghast.addPassenger(player);
        server.print("(" + player.getName() + (rides ? " rides #" : " does not mount #") + entity.getEntityId() + ")");
    }

    private void dismount(Player player) {
        if (!(player.getVehicle() instanceof HappyGhast ghast)) {
            throw new IllegalArgumentException(player.getName() + " rides nothing");
        }
        VehicleExitEvent exit = new VehicleExitEvent(ghast, player);
        server.getPluginManager().callEvent(exit);
        if (!exit.isCancelled()) {
            ghast.removePassenger(player);
        }
        server.print("(" + player.getName() + (exit.isCancelled() ? " stays on #" : " gets off #") + ghast.getEntityId() + ")");
    }

    private void report(Event event, String what) {
        server.getPluginManager().callEvent(event);
        server.print("(" + what + (((Cancellable) event).isCancelled() ? " cancelled)" : " goes ahead)"));
    }

    private void describe(Entity entity) {
        StringBuilder text = new StringBuilder("#" + entity.getEntityId() + " " + entity.getType() + " at "
            + entity.getLocation() + (entity.isDead() ? " (removed)" : ""));
        text.append(" passengers=").append(entity.getPassengers().stream().map(Entity::getName).toList());
        text.append(" data=").append(entity.getPersistentDataContainer());
        if (entity instanceof HappyGhast ghast) {
            text.append(" flying_speed=").append(ghast.getAttribute(Attribute.FLYING_SPEED).getBaseValue());
        }
        server.print(text.toString());
    }

    private static String rest(String line, int words) {
        String[] parts = line.trim().split("\\s+", words + 1);
        return parts.length > words ? parts[words] : "";
    }

    private CommandSender sender(String name) {
        return name.equalsIgnoreCase("console") ? server.getConsoleSender() : player(name);
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("No player online named " + name);
        }
        return player;
    }

    private Entity entity(String id) {
        Entity entity = server.getEntity(Integer.parseInt(id));
        if (entity == null) {
            throw new IllegalArgumentException("No entity #" + id);
        }
        return entity;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("No world named " + name + " " + server.getWorlds().stream().map(World::getName).toList());
        }
        return world;
    }
}
