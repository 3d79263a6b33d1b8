// Stand-in for the Minecraft server API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * A player who joined the stand-in server: food level 20, survival, an empty inventory.
 */
public class Player extends CommandSender {
    private final UUID uniqueId = UUID.randomUUID();
    private final boolean op;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private int foodLevel = 20;
    private float saturation = 5.0F;
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openInventory;

    public Player(Server server, String name, boolean op) {
        super(server, name);
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.allows(permission, op);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored here; Bukkit plays the sound at that place with
        // both.
        server.print(getName() + " hears " + sound);
    }

    public void openInventory(Inventory inventory) {
        // Returns no view here, unlike Bukkit's openInventory, which returns the opened
        // InventoryView.
        openInventory = new InventoryView(inventory);
        server.print(getName() + " opened " + inventory);
    }

    public void closeInventory() {
        // No InventoryCloseEvent is fired here, unlike Bukkit.
        openInventory = null;
        server.print(getName() + " closed the inventory");
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }
}
