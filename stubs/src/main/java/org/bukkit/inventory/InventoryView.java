// Stand-in for the Minecraft server API.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory topInventory;

    /**
     * Bukkit's InventoryView has no such constructor.
     */
    public InventoryView(Inventory topInventory) {
        this.topInventory = topInventory;
    }

    public String getTitle() {
        return topInventory.getTitle();
    }

    public Inventory getTopInventory() {
        return topInventory;
    }
}
