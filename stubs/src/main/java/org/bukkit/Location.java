// Stand-in for the Minecraft server API.
package org.bukkit;

/**
 * Holds no world or coordinates here, unlike Bukkit's Location.
 */
public class Location {
}
