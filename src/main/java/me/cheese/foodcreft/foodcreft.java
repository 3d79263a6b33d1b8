/*
 * Plugin entry point: on enable it saves the default config, creates the three data keys, loads
 * foods, registers the listener and binds the foodcreft command. It builds two chest menus: a
 * paged list of all food items, and a recipe view showing one food per page with its 3x3 grid and
 * result. Navigation items carry an action and a page number in persistent data, which
 * FoodListener reads back. Menus are recognised only by title, so configured titles must keep
 * matching isMainMenuTitle and isRecipeMenuTitle. The command opens the menu, shows help, reloads,
 * or gives a food.
 */
package me.cheese.foodcreft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class foodcreft extends JavaPlugin implements CommandExecutor, TabCompleter {
    /**
     * Also passed to FoodListener, which reads what navItem writes under these keys.
     */
    private NamespacedKey menuActionKey;
    private NamespacedKey menuPageKey;
    private FoodManager foodManager;

    /**
     * Turns & colour codes into Minecraft colour codes; null becomes an empty string.
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text == null ? "" : text);
    }

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists yet, before any setting is read.
        saveDefaultConfig();
        NamespacedKey foodKey = new NamespacedKey(this, "food_id");
        menuActionKey = new NamespacedKey(this, "menu_action");
        menuPageKey = new NamespacedKey(this, "menu_page");

        foodManager = new FoodManager(this, foodKey);
        foodManager.reload();

        getServer().getPluginManager().registerEvents(new FoodListener(this, foodManager, foodKey, menuActionKey, menuPageKey), this);
        // requireNonNull fails the enable with an exception if the command is not declared in the
        // plugin descriptor.
        Objects.requireNonNull(getCommand("foodcreft")).setExecutor(this);
        Objects.requireNonNull(getCommand("foodcreft")).setTabCompleter(this);
    }

    public boolean isMainMenuTitle(String title) {
        // Compares colour-stripped titles by prefix, since openGui appends " &8" to the configured
        // title; e.g. "&8FoodCreft Foods" matches a menu whose plain title is "FoodCreft Foods ".
        return ChatColor.stripColor(title).startsWith(ChatColor.stripColor(color(getConfig().getString("settings.gui-title", "&8FoodCreft Foods"))));
    }

    public boolean isRecipeMenuTitle(String title) {
        // Any title whose plain text starts with "Recipe" or contains "Recipe:" counts, so a
        // custom recipe-menu-title must keep one of these or its clicks are not handled.
        return ChatColor.stripColor(title).startsWith("Recipe") || ChatColor.stripColor(title).contains("Recipe:");
    }

    public void openGui(Player player) {
        openGui(player, 0);
    }

    public void openGui(Player player, int page) {
        List<FoodItem> list = new ArrayList<>(foodManager.getFoods().values());
        // Between 9 and 54 slots, rounded down to whole rows of 9. The last row is reserved for
        // navigation, leaving size - 9 food slots.
        int size = Math.clamp(getConfig().getInt("settings.gui-size", 54) / 9 * 9, 9, 54);
        int foodSlots = size - 9;
        // E.g. with 45 food slots, 45 foods give 1 page and 46 give 2; an empty list still gives 1
        // page.
        int pages = Math.max(1, (int) Math.ceil((double) list.size() / foodSlots));
        // Out-of-range requests are pulled into 0..pages-1.
        page = Math.clamp(page, 0, pages - 1);

        String baseTitle = color(getConfig().getString("settings.gui-title", "&8FoodCreft Foods"));
        // The " &8" suffix becomes part of the title; matching by prefix still recognises it.
        Inventory inv = Bukkit.createInventory(null, size, baseTitle + color(" &8"));
        fillBackground(inv);

        for (int i = 0; i < foodSlots; i++) {
            // E.g. page 1 with 45 food slots starts at list index 45.
            int index = page * foodSlots + i;
            if (index >= list.size()) break;
            inv.setItem(i, foodManager.createItem(list.get(index)));
        }

        // Navigation sits in the last row: previous at its first slot, exit in its middle, next at
        // its last; each button stores the page it leads to.
        if (page > 0) inv.setItem(size - 9, navItem(Material.GRAY_DYE, "&7Previous Page", "prev_main", page - 1));
        inv.setItem(size - 5, navItem(Material.RED_DYE, "&cExit", "exit", page));
        if (page + 1 < pages) inv.setItem(size - 1, navItem(Material.LIME_DYE, "&aNext Page", "next_main", page + 1));

        player.openInventory(inv);
    }

    /**
     * Finds the food's position in config order and opens that recipe page; an unknown id opens
     * nothing.
     */
    public void openRecipeMenu(Player player, String id) {
        List<FoodItem> list = new ArrayList<>(foodManager.getFoods().values());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id().equalsIgnoreCase(id)) {
                openRecipeMenu(player, i);
                return;
            }
        }
    }

    /**
     * Pages are indexes into the food list, so recipe pages cover every food, even ones without a
     * recipe, whose grid stays empty.
     */
    public void openRecipeMenu(Player player, int index) {
        List<FoodItem> list = new ArrayList<>(foodManager.getFoods().values());
        if (list.isEmpty()) return;
        index = Math.clamp(index, 0, list.size() - 1);
        FoodItem food = list.get(index);

        // %page% is 1-based; e.g. the third of 7 foods shows (3/7).
        String titleRaw = getConfig().getString("settings.recipe-menu-title", "&8Recipe: &6%food% &8(%page%/%pages%)");
        // The display name is coloured and then stripped, so its own colours don't carry into the
        // title.
        String title = color(titleRaw
                .replace("%food%", ChatColor.stripColor(color(food.displayName())))
                .replace("%page%", String.valueOf(index + 1))
                .replace("%pages%", String.valueOf(list.size())));

        Inventory inv = Bukkit.createInventory(null, 54, title);
        fillBackground(inv);

        // Slots of the 3x3 crafting grid shown on the left of the menu
        int[] gridSlots = new int[]{10, 11, 12, 19, 20, 21, 28, 29, 30};
        // Grid slots are cleared after the filler, so unused cells show as gaps.
        for (int slot : gridSlots) inv.setItem(slot, null);

        List<String> shape = food.recipeShape();
        Map<Character, String> ingredients = food.recipeIngredients();

        // Only the first 3 rows and 3 columns are drawn; spaces and keys with no valid material
        // stay empty. E.g. row 1, column 2 goes to gridSlots[5], slot 21.
        for (int row = 0; row < Math.min(3, shape.size()); row++) {
            String line = shape.get(row);
            for (int col = 0; col < Math.min(3, line.length()); col++) {
                char key = line.charAt(col);
                if (key == ' ') continue;
                Material material = Material.matchMaterial(ingredients.getOrDefault(key, "AIR"));
                if (material == null || material == Material.AIR) continue;
                inv.setItem(gridSlots[row * 3 + col], new ItemStack(material));
            }
        }

        // Slot 24 holds the result item, to the right of the grid.
        inv.setItem(24, foodManager.createItem(food));
        if (index > 0) inv.setItem(45, navItem(Material.GRAY_DYE, "&7Previous Recipe", "prev_recipe", index - 1));
        inv.setItem(49, navItem(Material.RED_DYE, "&cBack", "back_main", 0));
        if (index + 1 < list.size()) inv.setItem(53, navItem(Material.LIME_DYE, "&aNext Recipe", "next_recipe", index + 1));

        player.openInventory(inv);
    }

    private void fillBackground(Inventory inv) {
        ItemStack filler = fillerItem();
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, filler);
    }

    private ItemStack fillerItem() {
        ItemStack item = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A single-space name keeps the pane from showing its default name on hover.
            meta.setDisplayName(" ");
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Builds a menu button tagged with the action and target page that FoodListener reads back;
     * the page is a menu page for main-menu buttons and a food index for recipe buttons.
     */
    private ItemStack navItem(Material material, String name, String action, int page) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(color(name));
            meta.getPersistentDataContainer().set(menuActionKey, PersistentDataType.STRING, action);
            meta.getPersistentDataContainer().set(menuPageKey, PersistentDataType.INTEGER, page);
            item.setItemMeta(meta);
        }
        return item;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            if (sender instanceof Player player) {
                openGui(player);
            } else {
                sendHelp(sender);
            }
            return true;
        }

        if (args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("foodcreft.admin")) {
                sender.sendMessage(color("&cNo permission."));
                return true;
            }
            reloadConfig();
            foodManager.reload();
            sender.sendMessage(color("&aFoodCreft reloaded."));
            return true;
        }

        if (args[0].equalsIgnoreCase("give")) {
            if (!sender.hasPermission("foodcreft.admin")) {
                sender.sendMessage(color("&cNo permission."));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(color("&cUsage: /foodcreft give <food> [player]"));
                return true;
            }
            FoodItem food = foodManager.getFood(args[1]);
            if (food == null) {
                sender.sendMessage(color("&cUnknown food."));
                return true;
            }
            // With no third argument the sender is the target; from the console that leaves null
            // and gives "Player not found".
            Player target = args.length >= 3 ? Bukkit.getPlayer(args[2]) : (sender instanceof Player p ? p : null);
            if (target == null) {
                sender.sendMessage(color("&cPlayer not found."));
                return true;
            }
            // What does not fit in a full inventory is not given, and the sender is told so.
            if (!target.getInventory().addItem(foodManager.createItem(food)).isEmpty()) {
                sender.sendMessage(color("&c" + target.getName() + "'s inventory is full."));
                return true;
            }
            sender.sendMessage(color("&aGave &e" + food.id() + "&a to &e" + target.getName() + "&a."));
            return true;
        }

        sendHelp(sender);
        return true;
    }

    /**
     * The admin lines are shown only to senders with foodcreft.admin.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(color("&b&lFoodCreft Help"));
        sender.sendMessage(color("&7/foodcreft &f- Open the food menu"));
        sender.sendMessage(color("&7/foodcreft help &f- Show help"));
        if (sender.hasPermission("foodcreft.admin")) {
            sender.sendMessage(color("&7/foodcreft reload &f- Reload config and recipes"));
            sender.sendMessage(color("&7/foodcreft give <food> [player] &f- Give a food item"));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) return Arrays.asList("help", "reload", "give");
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            return new ArrayList<>(foodManager.getFoods().keySet());
        }
        return Collections.emptyList();
    }
}
