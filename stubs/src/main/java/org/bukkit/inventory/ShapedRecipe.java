// Stand-in for the Minecraft server API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    /**
     * 1 to 3 rows of 1 to 3 characters, all of one length.
     */
    public ShapedRecipe shape(String... rows) {
        if (rows.length < 1 || rows.length > 3) throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows, not " + rows.length);
        for (String row : rows) {
            if (row.isEmpty() || row.length() > 3 || row.length() != rows[0].length()) throw new IllegalArgumentException("Crafting rows should be 1, 2 or 3 characters, all of one length");
        }
        // Unlike Bukkit, which drops ingredients whose symbols leave the new shape, this stub
        // keeps every earlier ingredient.
        this.rows = rows;
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        if (String.join("", rows).indexOf(key) < 0) throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        ingredients.put(key, ingredient);
        return this;
    }

    @Override
    public String toString() {
        return key + ": shape " + Arrays.toString(rows) + ", ingredients " + ingredients + ", result " + result;
    }
}
