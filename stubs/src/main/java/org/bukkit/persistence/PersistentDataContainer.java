// Stand-in for the Minecraft server API.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        // The type is ignored here; Bukkit converts the value through it.
        values.put(key, value);
    }

    /**
     * Null when absent.
     */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return type.type().cast(values.get(key));
    }
}
