// Stand-in for the Minecraft server API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values read from YAML, found by dotted paths. A getter with a default gives it when the value is
 * absent or of another type.
 */
public class ConfigurationSection {
    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    private Object get(String path) {
        Object value = values;
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return value;
    }

    /**
     * The keys of this section in file order.
     */
    public Set<String> getKeys(boolean deep) {
        // deep is ignored here; Bukkit, given true, also lists nested keys as dotted paths.
        Set<String> keys = new LinkedHashSet<>();
        for (Object key : values.keySet()) keys.add(String.valueOf(key));
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    public String getString(String path, String def) {
        // A number or boolean gives def here, while Bukkit gives its text.
        return get(path) instanceof String value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    /**
     * Empty when absent.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Every element is turned into text here; Bukkit keeps only strings and primitive
            // values.
            for (Object value : values) list.add(String.valueOf(value));
        }
        return list;
    }
}
