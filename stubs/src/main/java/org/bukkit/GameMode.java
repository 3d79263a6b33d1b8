// Stand-in for the Minecraft server API.
package org.bukkit;

public enum GameMode {
    /**
     * Bukkit also has ADVENTURE and SPECTATOR.
     */
    SURVIVAL, CREATIVE
}
