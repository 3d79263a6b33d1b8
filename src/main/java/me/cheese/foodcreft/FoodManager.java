/*
 * Loads foods from the "foods" config section into an ordered map and registers a shaped crafting
 * recipe for each one that asks for it. reload first removes the recipes it registered before,
 * then rebuilds the map and registers again, so it can run repeatedly without leaving old recipes
 * behind. Lookups go by lower-cased ID. createItem builds the player-head item for a food and tags
 * it with the food ID under foodKey, which is how the listener later recognises food items.
 */
package me.cheese.foodcreft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class FoodManager {
    private final foodcreft plugin;
    private final NamespacedKey foodKey;
    /**
     * Keeps config order, which sets the order of the main menu and the recipe pages.
     */
    private final Map<String, FoodItem> foods = new LinkedHashMap<>();
    /**
     * Keys of recipes this manager added to the server, so reload removes exactly those.
     */
    private final List<NamespacedKey> recipeKeys = new ArrayList<>();

    public FoodManager(foodcreft plugin, NamespacedKey foodKey) {
        this.plugin = plugin;
        this.foodKey = foodKey;
    }

    public void reload() {
        unregisterRecipes();
        foods.clear();

        ConfigurationSection section = plugin.getConfig().getConfigurationSection("foods");
        if (section == null) return;

        for (String id : section.getKeys(false)) {
            ConfigurationSection foodSection = section.getConfigurationSection(id);
            // Disabled or non-section entries are skipped, so they get no item, menu entry or
            // recipe.
            if (foodSection == null || !foodSection.getBoolean("enabled", true)) continue;

            ConfigurationSection recipeSection = foodSection.getConfigurationSection("recipe");
            // A recipe stays off unless its section sets enabled to true.
            boolean recipeEnabled = recipeSection != null && recipeSection.getBoolean("enabled", false);

            List<String> shape = recipeSection == null ? Collections.emptyList() : recipeSection.getStringList("shape");
            Map<Character, String> ingredients = new LinkedHashMap<>();

            if (recipeSection != null) {
                ConfigurationSection ingredientSection = recipeSection.getConfigurationSection("ingredients");
                if (ingredientSection != null) {
                    for (String key : ingredientSection.getKeys(false)) {
                        // Only the first character of each ingredient key is used; e.g. keys "A"
                        // and "Apple" both map to 'A', and the later one wins.
                        if (key.isEmpty()) continue;
                        ingredients.put(key.charAt(0), ingredientSection.getString(key, "AIR"));
                    }
                }
            }

            // IDs are lower-cased here and in getFood, so lookups ignore case; two config keys
            // differing only in case end up as one entry, the later one kept. Amount is at least
            // 1.
            FoodItem food = new FoodItem(
                    id.toLowerCase(),
                    true,
                    foodSection.getInt("slot", -1),
                    foodSection.getString("display-name", "&e" + id),
                    foodSection.getString("texture", ""),
                    foodSection.getInt("hunger", 4),
                    (float) foodSection.getDouble("saturation", 4.8),
                    Math.max(1, foodSection.getInt("amount", 1)),
                    foodSection.getStringList("lore"),
                    recipeEnabled,
                    shape,
                    ingredients
            );

            foods.put(food.id(), food);
        }

        registerRecipes();
    }

    private void registerRecipes() {
        for (FoodItem food : foods.values()) {
            if (!food.recipeEnabled() || food.recipeShape().isEmpty() || food.recipeIngredients().isEmpty()) continue;

            // Characters outside a-z, 0-9, underscore and hyphen become underscores so the key is
            // valid; e.g. id "cake.pie" gives food_cake_pie.
            NamespacedKey key = new NamespacedKey(plugin, "food_" + food.id().toLowerCase().replaceAll("[^a-z0-9_\\-]", "_"));
            ShapedRecipe recipe = new ShapedRecipe(key, createItem(food));

            try {
                // A bad shape or an ingredient key not in the shape makes Bukkit throw
                // IllegalArgumentException; the catch below logs it and skips only this food's
                // recipe.
                recipe.shape(food.recipeShape().toArray(new String[0]));
                for (Map.Entry<Character, String> entry : food.recipeIngredients().entrySet()) {
                    Material material = Material.matchMaterial(entry.getValue());
                    // An unknown material is logged and that ingredient left unset, but the recipe
                    // is still registered.
                    if (material == null || material == Material.AIR) {
                        plugin.getLogger().warning("Invalid recipe material '" + entry.getValue() + "' for food " + food.id());
                        continue;
                    }
                    recipe.setIngredient(entry.getKey(), material);
                }

                plugin.getServer().addRecipe(recipe);
                // The key is recorded only once addRecipe has returned.
                recipeKeys.add(key);
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning("Could not register recipe for " + food.id() + ": " + ex.getMessage());
            }
        }
    }

    private void unregisterRecipes() {
        for (NamespacedKey key : recipeKeys) {
            plugin.getServer().removeRecipe(key);
        }
        recipeKeys.clear();
    }

    /**
     * Read-only view of the live map, so it reflects later reloads.
     */
    public Map<String, FoodItem> getFoods() {
        return Collections.unmodifiableMap(foods);
    }

    public FoodItem getFood(String id) {
        if (id == null) return null;
        return foods.get(id.toLowerCase());
    }

    /**
     * HeadUtil supplies the base head from the texture string. In each lore line the longer
     * %hungernumber% is replaced before %hunger%, so the shorter token can't split it; with hunger
     * 4, "%hungernumber%" gives "4" and "number+" gives "4+".
     */
    public ItemStack createItem(FoodItem food) {
        ItemStack item = HeadUtil.createHead(food.texture());
        item.setAmount(food.amount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(foodcreft.color(food.displayName()));
            List<String> lore = new ArrayList<>();
            for (String line : food.lore()) {
                String formatted = line
                        .replace("%hungernumber%", String.valueOf(food.hunger()))
                        .replace("%hunger%", String.valueOf(food.hunger()))
                        .replace("number+", food.hunger() + "+");
                lore.add(foodcreft.color(formatted));
            }
            // The ID line is always appended after the configured lore.
            lore.add(foodcreft.color("&8Food ID: " + food.id()));
            meta.setLore(lore);
            meta.getPersistentDataContainer().set(foodKey, PersistentDataType.STRING, food.id());
            item.setItemMeta(meta);
        }

        // If HeadUtil yields air, a plain player head is returned instead, with no name, lore or
        // food ID.
        if (item.getType() == Material.AIR) {
            return new ItemStack(Material.PLAYER_HEAD);
        }
        return item;
    }
}
