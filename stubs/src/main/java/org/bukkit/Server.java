// Stand-in for the Minecraft server: it loads one plug-in from its jar as a server does, and takes
// the server's part from console lines (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface that the server software implements; here it is a class that
 * also loads the plug-in and acts out console lines.
 */
public class Server {
    final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender(this, "console");
    private final Path folder;
    private final PrintStream out;

    /**
     * A server whose working folder is folder, printing what a person would see to out.
     */
    public Server(Path folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // Each new Server replaces the static one, while Bukkit refuses to set its server a second
        // time.
        Bukkit.server = this;
    }

    /**
     * java -jar server.jar PLUGIN.jar: loads the plug-in, then reads console lines until stop.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of(""), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.load(Path.of(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && server.run(line); line = in.readLine()) {
        }
    }

    /**
     * Reads the jar's plugin.yml, creates its main class with its data folder and enables it.
     */
    public void load(Path jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, getClass().getClassLoader());
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        // Only command names are kept here; Bukkit also reads aliases, usage and permission from
        // plugin.yml.
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(command.toString(), new PluginCommand());
        }
        ((Map<?, ?>) description.get("permissions")).forEach((permission, values) ->
                permissionDefaults.put(permission.toString(), String.valueOf(((Map<?, ?>) values).get("default"))));

        String name = description.get("name").toString();
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getConstructor().newInstance();
        plugin.init(this, name, folder.resolve("plugins").resolve(name), loader);
        plugin.getLogger().info("Enabling " + name + " v" + description.get("version"));
        // Bukkit calls onLoad before onEnable; this stub calls only onEnable.
        plugin.onEnable();
    }

    /**
     * Carries out one console line. False on stop.
     */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "stop" -> {
                    return false;
                }
                case "join" -> {
                    players.put(words[1].toLowerCase(), new Player(this, words[1], words.length > 2 && words[2].equals("op")));
                    print(words[1] + " joined");
                }
                case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "tab" -> {
                    // A trailing space leaves an empty last argument.
                    String[] typed = line.stripLeading().split("\\s+", 3)[2].split(" ", -1);
                    CommandSender sender = words[1].equals("console") ? console : player(words[1]);
                    print("completions: " + getPluginCommand(typed[0]).tabComplete(sender, typed[0], Arrays.copyOfRange(typed, 1, typed.length)));
                }
                case "click" -> {
                    Player player = player(words[1]);
                    InventoryView view = Objects.requireNonNull(player.getOpenInventory(), player.getName() + " has no inventory open");
                    InventoryClickEvent event = new InventoryClickEvent(view, player, view.getTopInventory().getItem(Integer.parseInt(words[2])));
                    pluginManager.callEvent(event);
                    print("click " + (event.isCancelled() ? "cancelled" : "not cancelled"));
                }
                case "use" -> {
                    Player player = player(words[1]);
                    int slot = Integer.parseInt(words[2]);
                    ItemStack item = player.getInventory().getItem(slot);
                    PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item);
                    pluginManager.callEvent(event);
                    // A stack that is used up leaves the inventory.
                    if (item != null && item.getAmount() < 1) player.getInventory().setItem(slot, null);
                    print("use " + (event.isCancelled() ? "cancelled" : "not cancelled"));
                }
                case "food" -> player(words[1]).setFoodLevel(Integer.parseInt(words[2]));
                case "mode" -> player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase()));
                case "show" -> {
                    Player player = player(words[1]);
                    print(player.getName() + ": food " + player.getFoodLevel() + ", saturation " + player.getSaturation() + ", " + player.getGameMode() + ", " + player.getInventory());
                }
                case "recipes" -> recipes.values().forEach(recipe -> print(recipe.toString()));
                default -> dispatch(console, words);
            }
        } catch (Exception e) {
            print("error: " + (e.getCause() != null ? e.getCause() : e));
        }
        return true;
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name.toLowerCase()), "no player " + name);
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            print("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void print(String text) {
        out.println(text);
    }

    /**
     * Ops hold a permission unless its plugin.yml default is false; others only when it is true.
     */
    public boolean allows(String permission, boolean op) {
        String value = permissionDefaults.getOrDefault(permission, "op");
        return value.equals("true") || op && !value.equals("false");
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Returns nothing here, while Bukkit's addRecipe returns whether the recipe was added.
     */
    public void addRecipe(ShapedRecipe recipe) {
        recipes.put(recipe.getKey(), recipe);
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }
}
