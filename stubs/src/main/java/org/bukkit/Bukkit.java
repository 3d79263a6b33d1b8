// Stand-in for the Minecraft server API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.profile.PlayerProfile;

/**
 * Hands on to the running stand-in server.
 */
public final class Bukkit {
    static Server server;

    public static Inventory createInventory(Object holder, int size, String title) {
        if (size % 9 != 0 || size < 9 || size > 54) throw new IllegalArgumentException("Size must be a multiple of 9 between 9 and 54");
        return new Inventory(size, title);
    }

    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }

    /**
     * The id and name are ignored here, unlike Bukkit, whose profile keeps both.
     */
    public static PlayerProfile createPlayerProfile(UUID uniqueId, String name) {
        return new PlayerProfile();
    }
}
