/*
 * Handles player input for the plugin's foods. Clicks in either menu are cancelled so nothing can
 * be taken, then routed by the action and page tags stored on the clicked item: exit, page turns,
 * opening a food's recipe view, or moving between recipes. Right-clicking with an item tagged with
 * a food ID eats it by hand: it checks hunger, applies a per-player cooldown, adds hunger and
 * saturation, takes one item outside creative mode and plays a configured sound. The keys passed
 * in must be the same ones used to tag the menu and food items.
 */
package me.cheese.foodcreft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class FoodListener implements Listener {
    private final foodcreft plugin;
    private final FoodManager foodManager;
    private final NamespacedKey foodKey;
    private final NamespacedKey menuActionKey;
    private final NamespacedKey menuPageKey;
    /**
     * Last time, in milliseconds, each player ate a food, keyed by UUID; this class only adds or
     * overwrites entries and never removes them.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public FoodListener(foodcreft plugin, FoodManager foodManager, NamespacedKey foodKey, NamespacedKey menuActionKey, NamespacedKey menuPageKey) {
        this.plugin = plugin;
        this.foodManager = foodManager;
        this.foodKey = foodKey;
        this.menuActionKey = menuActionKey;
        this.menuPageKey = menuPageKey;
    }

    /**
     * Menus are recognised only by their title, so the event is cancelled before any other check,
     * even for non-player clickers or empty slots.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        if (!plugin.isMainMenuTitle(title) && !plugin.isRecipeMenuTitle(title)) return;
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) return;

        if (plugin.isMainMenuTitle(title)) {
            String action = getAction(clicked);
            int page = getPage(clicked);
            if ("exit".equals(action)) {
                player.closeInventory();
                return;
            }
            // Both page buttons carry their target page in the page tag, so one call serves either
            // direction; openGui clamps it to a valid page.
            if ("next_main".equals(action) || "prev_main".equals(action)) {
                plugin.openGui(player, page);
                return;
            }

            // Any other item with a food ID opens that food's recipe view; filler panes have no
            // tag and stop here.
            String id = getFoodId(clicked);
            if (id == null) return;
            FoodItem food = foodManager.getFood(id);
            if (food == null) return;
            plugin.openRecipeMenu(player, id);
            return;
        }

        // In the recipe menu the page tag holds the food's index in the food list, not a menu
        // page.
        String action = getAction(clicked);
        int page = getPage(clicked);
        if ("back_main".equals(action)) {
            // Back always reopens the first page of the main menu.
            plugin.openGui(player);
        } else if ("next_recipe".equals(action)) {
            plugin.openRecipeMenu(player, page);
        } else if ("prev_recipe".equals(action)) {
            plugin.openRecipeMenu(player, page);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        String id = getFoodId(item);
        if (id == null) return;

        FoodItem food = foodManager.getFood(id);
        if (food == null) return;

        Player player = event.getPlayer();
        // With the setting on (the default), a full food bar of 20 blocks eating; the event is
        // still cancelled so the item is not used in its vanilla way.
        if (plugin.getConfig().getBoolean("settings.only-eat-when-low-hunger", true) && player.getFoodLevel() >= 20) {
            event.setCancelled(true);
            String message = plugin.getConfig().getString("messages.not-hungry", "&cYou are not hungry enough to eat this.");
            if (message != null && !message.isBlank()) {
                player.sendMessage(foodcreft.color(message));
            }
            return;
        }

        int cooldown = plugin.getConfig().getInt("settings.consume-cooldown-seconds", 1);
        long now = System.currentTimeMillis();
        long last = cooldowns.getOrDefault(player.getUniqueId(), 0L);
        // Example: a cooldown of 1 gives 1000 ms, so a second use within a second is cancelled and
        // eats nothing. A cooldown of 0 or less never blocks.
        if (now - last < cooldown * 1000L) {
            event.setCancelled(true);
            return;
        }
        // The timestamp is stored only after both checks pass, so blocked attempts don't extend
        // the cooldown.
        cooldowns.put(player.getUniqueId(), now);

        // Cancelled so the head item is not placed or used normally; eating is done by hand below.
        event.setCancelled(true);

        // Both values are capped at 20 and negative configured values add nothing; e.g. food level
        // 17 with hunger 4 gives min(20, 21) = 20.
        player.setFoodLevel(Math.min(20, player.getFoodLevel() + Math.max(0, food.hunger())));
        player.setSaturation(Math.min(20.0F, player.getSaturation() + Math.max(0.0F, food.saturation())));

        if (player.getGameMode() != GameMode.CREATIVE) {
            item.setAmount(item.getAmount() - 1);
        }

        // The configured name is upper-cased and looked up as a Sound constant; an unknown name
        // throws, is caught, and no sound plays.
        String soundName = plugin.getConfig().getString("settings.consume-sound", "ENTITY_PLAYER_BURP");
        try {
            Sound sound = Sound.valueOf(soundName.toUpperCase());
            player.playSound(player.getLocation(), sound, 1.0F, 1.0F);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Returns the food ID stored under foodKey, or null for a missing, air, meta-less or untagged
     * item.
     */
    private String getFoodId(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        return meta.getPersistentDataContainer().get(foodKey, PersistentDataType.STRING);
    }

    private String getAction(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        return meta.getPersistentDataContainer().get(menuActionKey, PersistentDataType.STRING);
    }

    /**
     * Falls back to page 0 when the item has no meta or no page tag.
     */
    private int getPage(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0;
        Integer page = meta.getPersistentDataContainer().get(menuPageKey, PersistentDataType.INTEGER);
        return page == null ? 0 : page;
    }
}
