// Stand-in for the Minecraft server API.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + displayName + "\"") + (lore == null ? "" : " lore " + lore);
    }
}
