// Stand-in for the Minecraft server API.
package org.bukkit.command;

import org.bukkit.Server;

/**
 * The console; players extend it.
 */
public class CommandSender {
    protected final Server server;
    private final String name;

    public CommandSender(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    /**
     * The console holds every permission.
     */
    public boolean hasPermission(String permission) {
        // Bukkit's console is denied permissions whose default is false; here every permission
        // passes.
        return true;
    }

    public String getName() {
        return name;
    }
}
