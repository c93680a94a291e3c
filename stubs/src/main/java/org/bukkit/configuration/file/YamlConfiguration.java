// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        LoaderOptions loaderOptions = new LoaderOptions();
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setIndent(2);
        dumperOptions.setAllowUnicode(true);
        return new Yaml(new SafeConstructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }

    @Override
    public String saveToString() {
        Map<String, Object> tree = toMap(this);
        return tree.isEmpty() ? "" : yaml().dump(tree);
    }

    /**
     * Bukkit throws InvalidConfigurationException for text that is not valid YAML or whose top
     * level is not a mapping, while this stub prints a warning to standard error and leaves the
     * configuration empty.
     */
    @Override
    public void loadFromString(String contents) {
        map.clear();
        Object data;
        try {
            data = yaml().load(contents == null ? "" : contents);
        } catch (RuntimeException e) {
            System.err.println("[WARN] Invalid YAML configuration, using empty config: "
                    + String.valueOf(e.getMessage()).replaceAll("\\s+", " ").trim());
            return;
        }
        if (data == null) return;
        if (!(data instanceof Map)) {
            System.err.println("[WARN] YAML configuration is not a mapping, using empty config");
            return;
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            Object v = e.getValue();
            if (v == null) continue;
            map.put(String.valueOf(e.getKey()), v instanceof Map ? fromMap((Map<?, ?>) v) : v);
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file == null || !file.exists()) return config;
        try {
            config.load(file);
        } catch (IOException e) {
            System.err.println("[WARN] Cannot read configuration " + file + ": " + e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException e) {
            System.err.println("[WARN] Cannot read configuration: " + e);
        }
        return config;
    }
}
