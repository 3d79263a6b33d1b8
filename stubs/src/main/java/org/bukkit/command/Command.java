// Stand-in for the Minecraft server API.
package org.bukkit.command;

/**
 * Empty here, unlike Bukkit's abstract Command with a name and execute.
 */
public class Command {
}
