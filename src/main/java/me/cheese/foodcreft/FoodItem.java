/*
 * Holds one food as built by the manager from config: menu slot and name, head texture, nutrition,
 * stack amount, lore and optional shaped recipe.
 */
package me.cheese.foodcreft;

import java.util.List;
import java.util.Map;

public record FoodItem(
        String id,
        boolean enabled,
        int slot,
        String displayName,
        String texture,
        int hunger,
        float saturation,
        int amount,
        List<String> lore,
        boolean recipeEnabled,
        List<String> recipeShape,
        Map<Character, String> recipeIngredients
) {
}
