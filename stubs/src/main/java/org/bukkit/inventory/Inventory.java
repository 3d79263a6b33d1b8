// Stand-in for the Minecraft server API.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /**
     * Puts the stack into the first empty slot. Returns what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack item) {
        // Unlike Bukkit, which first tops up partial stacks of the same item and splits by max
        // stack size, this stub puts the whole stack into the first empty slot.
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                items[i] = item;
                return left;
            }
        }
        left.put(0, item);
        return left;
    }

    /**
     * The title, then a line for each non-empty slot; a run of like slots shares one line.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("\"" + title + "\"");
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) continue;
            int last = i;
            while (last + 1 < items.length && items[i].toString().equals(String.valueOf(items[last + 1]))) last++;
            text.append("\n  ").append(last > i ? i + "-" + last : i).append(": ").append(items[i]);
            i = last;
        }
        return text.toString();
    }
}
