// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    /**
     * Sections here hold no parent, root, path or defaults, so no lookup falls back to a default
     * value as it can in Bukkit.
     */
    public ConfigurationSection() {
    }

    private static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        if (path == null) return parts;
        for (String s : path.split("\\.")) {
            if (!s.isEmpty()) parts.add(s);
        }
        return parts;
    }

    public Object get(String path) {
        Object cur = this;
        for (String part : split(path)) {
            if (!(cur instanceof ConfigurationSection)) return null;
            cur = ((ConfigurationSection) cur).map.get(part);
            if (cur == null) return null;
        }
        return cur;
    }

    public String getString(String path, String def) {
        Object v = get(path);
        if (v == null || v instanceof ConfigurationSection || v instanceof List || v instanceof Map) return def;
        return v instanceof String ? (String) v : String.valueOf(v);
    }

    /**
     * Unlike Bukkit's MemorySection, whose getInt, getLong and getDouble give the default for any
     * value that is not a Number, this stub also parses strings: "12" gives 12 as a Long, "1.5"
     * gives 1.5 as a Double, and only text that neither parse accepts falls back to the default.
     */
    private Number number(String path) {
        Object v = get(path);
        if (v instanceof Number) return (Number) v;
        if (v instanceof String) {
            String s = ((String) v).trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                try {
                    return Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Number n = number(path);
        return n == null ? def : n.intValue();
    }

    public long getLong(String path, long def) {
        Number n = number(path);
        return n == null ? def : n.longValue();
    }

    public double getDouble(String path, double def) {
        Number n = number(path);
        return n == null ? def : n.doubleValue();
    }

    public boolean getBoolean(String path, boolean def) {
        Object v = get(path);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        Object v = get(path);
        if (v instanceof List) {
            for (Object item : (List<?>) v) {
                if (item != null && !(item instanceof Map) && !(item instanceof List)
                        && !(item instanceof ConfigurationSection)) {
                    out.add(String.valueOf(item));
                }
            }
        }
        return out;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }

    public void set(String path, Object value) {
        List<String> parts = split(path);
        if (parts.isEmpty()) return;
        ConfigurationSection cur = this;
        for (int i = 0; i < parts.size() - 1; i++) {
            Object next = cur.map.get(parts.get(i));
            if (!(next instanceof ConfigurationSection)) {
                if (value == null) return;
                next = new ConfigurationSection();
                cur.map.put(parts.get(i), next);
            }
            cur = (ConfigurationSection) next;
        }
        String last = parts.get(parts.size() - 1);
        if (value == null) {
            cur.map.remove(last);
        } else if (value instanceof Map) {
            cur.map.put(last, fromMap((Map<?, ?>) value));
        } else {
            cur.map.put(last, value);
        }
    }

    /** Builds a section from a map; keys are taken as-is (not split on dots). */
    protected static ConfigurationSection fromMap(Map<?, ?> source) {
        ConfigurationSection section = new ConfigurationSection();
        for (Map.Entry<?, ?> e : source.entrySet()) {
            Object v = e.getValue();
            if (v == null) continue;
            section.map.put(String.valueOf(e.getKey()), v instanceof Map ? fromMap((Map<?, ?>) v) : v);
        }
        return section;
    }

    /** Turns a section into nested LinkedHashMaps; other values are kept as they are. */
    protected static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : section.map.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof ConfigurationSection ? toMap((ConfigurationSection) v) : v);
        }
        return out;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(this, "", deep, keys);
        return keys;
    }

    private static void collect(ConfigurationSection section, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> e : section.map.entrySet()) {
            String key = prefix + e.getKey();
            keys.add(key);
            if (deep && e.getValue() instanceof ConfigurationSection) {
                collect((ConfigurationSection) e.getValue(), key + ".", true, keys);
            }
        }
    }
}
