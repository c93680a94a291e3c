// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Values kept on an entity, each under a plug-in's key. */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, type.getType().cast(value));
    }

    /** Null when absent or of another kind. */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        Object value = values.get(key);
        return type.getType().isInstance(value) ? type.getType().cast(value) : null;
    }

    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) {
        return get(key, type) != null;
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
