// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The stand-in game server: its worlds, players, plug-ins and scheduler; it prints all that happens. */
public class Server {
    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    /** Everyone who has joined, online or not, by name in lower case. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private int nextEntityId = 1;

    /** A server started in folder: plug-ins keep their data in folder/plugins/name. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        worlds.put("world", new World(this, "world"));
        worlds.put("world_nether", new World(this, "world_nether"));
    }

    public void start() throws Exception {
        pluginManager.loadPlugins(new File(folder, "plugins"));
        pluginManager.enablePlugins();
    }

    public void stop() {
        pluginManager.disablePlugins();
    }

    public void print(String line) {
        out.println(line);
    }

    public int nextEntityId() {
        return nextEntityId++;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** A player joins at 0 64 0 in "world"; one who joined before comes back as they were. */
    public Player join(String name, boolean op) {
        Player player = players.computeIfAbsent(name.toLowerCase(),
            key -> new Player(this, name, new Location(worlds.get("world"), 0, 64, 0)));
        player.setOp(op);
        player.setOnline(true);
        print(name + " joined the game");
        return player;
    }

    public void quit(Player player) {
        if (player.getVehicle() != null) {
            player.getVehicle().removePassenger(player);
        }
        player.setOnline(false);
        print(player.getName() + " left the game");
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** An online player by exact name ignoring case, else the first whose name starts with it. */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        String prefix = name.toLowerCase();
        return getOnlinePlayers().stream().filter(p -> p.getName().toLowerCase().startsWith(prefix))
            .findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Someone who joined keeps name and history after quitting; a name never seen has played before false. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player known = players.get(name.toLowerCase());
        if (known != null) {
            return known;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return new Stranger(name, id);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
            .map(OfflinePlayer.class::cast).orElse(new Stranger(null, id));
    }

    public Entity getEntity(UUID id) {
        return findEntity(entity -> entity.getUniqueId().equals(id));
    }

    public Entity getEntity(int entityId) {
        return findEntity(entity -> entity.getEntityId() == entityId);
    }

    private Entity findEntity(Predicate<Entity> wanted) {
        return worlds.values().stream().flatMap(world -> world.getEntities().stream())
            .filter(wanted).findFirst().orElse(null);
    }

    /** Runs "/label args" as the sender; a command that returns false shows its usage. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = pluginManager.getCommand(parts[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (!command.getExecutor().onCommand(sender, command, parts[0], args)) {
            sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
        }
    }

    /** The completions for "/label args"; an ending space means an empty last argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = pluginManager.getCommand(parts[0]);
        if (command == null || parts.length < 2) {
            return List.of();
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> completions = command.getTabCompleter() == null ? null
            : command.getTabCompleter().onTabComplete(sender, command, parts[0], args);
        if (completions == null) {
            String last = args[args.length - 1].toLowerCase();
            completions = getOnlinePlayers().stream().map(Player::getName)
                .filter(n -> n.toLowerCase().startsWith(last)).toList();
        }
        return completions;
    }

    /** Someone the server knows only by name or UUID. */
    private record Stranger(String getName, UUID getUniqueId) implements OfflinePlayer {
        @Override public boolean hasPlayedBefore() { return false; }
        @Override public boolean isOnline() { return false; }
    }
}
