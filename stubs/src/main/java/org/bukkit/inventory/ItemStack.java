// Stand-in for the Minecraft server API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        // Air has no meta, and a player head's meta is a skull's.
        meta = type == Material.AIR ? null : type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        // Gives the stack's own meta, so edits show at once; Bukkit gives a copy that takes effect
        // only through setItemMeta.
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta == null ? "" : meta);
    }
}
