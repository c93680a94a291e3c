// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.persistence;

/** The kind of a value kept in persistent data. */
public final class PersistentDataType<T> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Boolean> BOOLEAN = new PersistentDataType<>(Boolean.class);

    private final Class<T> type;

    private PersistentDataType(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }
}
