// Stand-in for the Minecraft server API.
package org.bukkit;

public enum Material {
    AIR, PLAYER_HEAD, BLACK_STAINED_GLASS_PANE, GRAY_DYE, RED_DYE, LIME_DYE,
    // The materials that config.yml names
    MILK_BUCKET, BREAD, COOKED_BEEF, APPLE, SUGAR, WHEAT;

    /**
     * Ignores case; null when unknown.
     */
    public static Material matchMaterial(String name) {
        try {
            // Unlike Bukkit, no minecraft: prefix or spaces are handled here.
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
