// Stand-in for the Minecraft server API.
package org.bukkit;

public enum Sound {
    /**
     * Bukkit has many more sounds.
     */
    ENTITY_PLAYER_BURP
}
