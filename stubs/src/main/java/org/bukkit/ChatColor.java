// Stand-in for the Minecraft server API.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Only lowercase codes are taken here; Bukkit also takes uppercase ones.
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", "§$1");
    }

    public static String stripColor(String text) {
        return text.replaceAll("§[0-9a-fk-or]", "");
    }
}
