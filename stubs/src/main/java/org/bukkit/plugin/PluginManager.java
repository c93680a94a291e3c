// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Loads the plug-ins that plugin.yml files on the class path describe, and hands events to their listeners. */
public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler settings) { }

    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, PluginCommand> commandsByLabel = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public List<Plugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    /** The default plugin.yml declares for a permission node, or null when none does. */
    public String getPermissionDefault(String node) {
        return permissionDefaults.get(node.toLowerCase());
    }

    /** The command with this name or alias. */
    public PluginCommand getCommand(String label) {
        return commandsByLabel.get(label.toLowerCase());
    }

    /** Makes every plug-in that a plugin.yml on the class path names, those depended on first. */
    public void loadPlugins(File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Map<String, Object>> descriptions = new LinkedHashMap<>();
        Map<String, URL> bases = new HashMap<>();
        // Plug-ins here come from plugin.yml files on the class path, and the folder only supplies
        // each plug-in's data folder, unlike the real server, which loads plug-in jars from that
        // folder.
        for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                // Read as plain maps: permission nodes hold dots that are not paths.
                Map<String, Object> description = new Yaml().load(reader);
                descriptions.put((String) description.get("name"), description);
                bases.put((String) description.get("name"), new URL(url, "."));
            }
        }
        List<String> order = new ArrayList<>();
        while (order.size() < descriptions.size()) {
            int before = order.size();
            for (Map.Entry<String, Map<String, Object>> entry : descriptions.entrySet()) {
                List<String> needed = new ArrayList<>(list(entry.getValue().get("depend")));
                needed.addAll(list(entry.getValue().get("softdepend")));
                // A depend entry naming a plug-in that is not present is dropped here, so the
                // plug-in still loads, whereas the real server refuses to load a plug-in whose
                // hard dependency is missing.
                needed.retainAll(descriptions.keySet());
                if (!order.contains(entry.getKey()) && order.containsAll(needed)) {
                    order.add(entry.getKey());
                }
            }
            if (order.size() == before) {
                throw new IllegalStateException("Plug-ins depend on each other in a circle: " + descriptions.keySet());
            }
        }
        for (String name : order) {
            load(name, descriptions.get(name), bases.get(name), new File(pluginsFolder, name));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> section(Object value) {
        return value == null ? Map.of() : (Map<String, Map<String, Object>>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Object value) {
        return value == null ? List.of() : (List<String>) value;
    }

    private void load(String name, Map<String, Object> description, URL base, File dataFolder)
            throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
            .getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> commands = new HashMap<>();
        section(description.get("commands")).forEach((command, settings) -> {
            Map<String, Object> given = settings == null ? Map.of() : settings;
            PluginCommand pluginCommand = new PluginCommand(command, (String) given.getOrDefault("usage", "/" + command), list(given.get("aliases")));
            commands.put(command.toLowerCase(), pluginCommand);
            commandsByLabel.put(command.toLowerCase(), pluginCommand);
            pluginCommand.getAliases().forEach(alias -> commandsByLabel.put(alias.toLowerCase(), pluginCommand));
        });
        section(description.get("permissions")).forEach((node, settings) ->
            permissionDefaults.put(node.toLowerCase(), String.valueOf(settings.getOrDefault("default", "op"))));
        plugin.initialize(server, name, createLogger(name), dataFolder, base, commands);
        plugins.add(plugin);
    }

    /** Log lines go to the console, each naming the plug-in. */
    private Logger createLogger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new java.util.logging.Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                server.print("[" + name + "] " + level + record.getMessage());
            }

            @Override public void flush() { }
            @Override public void close() { }
        });
        return logger;
    }

    public void enablePlugins() {
        for (Plugin plugin : plugins) {
            plugin.getLogger().info("Enabling " + plugin.getName());
            try {
                plugin.onEnable();
            } catch (RuntimeException e) {
                plugin.getLogger().log(Level.SEVERE, "Error while enabling: " + e, e);
                e.printStackTrace();
            }
        }
    }

    public void disablePlugins() {
        List<Plugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        for (Plugin plugin : reversed) {
            plugin.getLogger().info("Disabling " + plugin.getName());
            plugin.onDisable();
            server.getScheduler().cancelTasks(plugin);
            handlers.removeIf(handler -> handler.plugin() == plugin);
        }
    }

    /** Takes every @EventHandler method of the listener and its parent classes, private ones too. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Walking every parent class also picks up the parents' private handler methods, which the
        // real server skips because it takes only public methods plus those declared on the
        // listener's own class.
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler settings = method.getAnnotation(EventHandler.class);
                if (settings != null && method.getParameterCount() == 1
                        && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    method.setAccessible(true);
                    handlers.add(new Handler(plugin, listener, method, settings));
                }
            }
        }
    }

    /**
     * Runs the handlers whose event type the event is, by priority, LOWEST first; a handler
     * with ignoreCancelled is skipped once the event is cancelled.
     */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.settings().priority()));
        for (Handler handler : matching) {
            if (handler.settings().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                handler.plugin().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                    + " to " + handler.method().getName() + ": " + e.getCause(), e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
