// Stand-in for the Minecraft server API.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {
    /**
     * Only the key is checked here; Bukkit checks the namespace too.
     */
    public NamespacedKey {
        if (!key.matches("[a-z0-9/._-]+")) throw new IllegalArgumentException("Invalid key: " + key);
    }

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(), key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
