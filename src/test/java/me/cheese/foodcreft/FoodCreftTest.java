/*
 * Tests the plug-in end to end. Each test writes a config.yml into a temporary folder, starts a
 * Server that loads target/classes as the plug-in jar and has Alex (op) and Bob join; it then
 * feeds console lines and checks the printed text. Every line goes through run, which clears the
 * shared printed buffer first, so each result holds only that line's output. FOODS holds the cases
 * the plug-in must cope with: a bad texture, an unknown ingredient, negative hunger, a zero
 * amount, a disabled food and a recipe that is not enabled. The plug-in must be built into
 * target/classes before these tests run.
 */
package me.cheese.foodcreft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in through the stand-in server, as a server and its players do.
 */
class FoodCreftTest {
    /**
     * The skin URL inside the Cheese texture; the last test expects it back on the given head, so
     * HeadUtil's decoding is checked end to end.
     */
    private static final String SKIN = "http://textures.minecraft.net/texture/abc123";
    /**
     * formatted fills %s with the base64 of a minimal textures JSON and turns each %% into %, so
     * config.yml gets %hunger% and %hungernumber%. The file order of the foods is the order that
     * the menu, the recipe pages and tab completion use.
     */
    private static final String FOODS = """
            foods:
              Cheese:
                display-name: '&eCheese'
                texture: '%s'
                hunger: 4
                saturation: 16
                amount: 2
                lore: ['&7Restores %%hunger%% (%%hungernumber%%) number+']
                recipe: {enabled: true, shape: ['MA ', '  A'], ingredients: {M: MILK_BUCKET, A: APPLE}}
              roll:
                texture: 'not a texture'
                recipe: {enabled: true, shape: [B], ingredients: {B: BREAD, X: NOPE}}
              pie:
                display-name: '&cPie'
                hunger: -3
                amount: 0
                recipe: {enabled: true, shape: [AAAA], ingredients: {A: APPLE}}
              hidden:
                enabled: false
              plain:
                recipe: {shape: [A], ingredients: {A: APPLE}}
            """.formatted(Base64.getEncoder().encodeToString(("{\"textures\":{\"SKIN\":{\"url\":\"" + SKIN + "\"}}}").getBytes(StandardCharsets.UTF_8)));

    /**
     * JUnit gives each test a new empty folder, so configs and saved files never carry over.
     */
    @TempDir
    Path folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;

    /**
     * The test foods, with these lines under settings.
     */
    private static String config(String settings) {
        // The settings lines must already be indented by two spaces to sit under settings:, as in
        // config("  consume-cooldown-seconds: 0"); with "" the settings key has no value.
        return "settings:\n" + settings + "\n" + FOODS;
    }

    private void write(String config) throws Exception {
        // The Server gives the plug-in plugins/<name> under its folder as its data folder, and
        // plugin.yml names the plug-in FoodCreft.
        Path file = folder.resolve("plugins/FoodCreft/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, config);
    }

    /**
     * Loads the built plug-in as its plugin.yml says, with this config.yml (null: its own), and
     * lets Alex (op) and Bob join. Returns what loading printed.
     */
    private String start(String config) throws Exception {
        // With null, nothing is written, so the plug-in has to save its bundled config.yml itself;
        // the first test checks this.
        if (config != null) write(config);
        // Each new Server sets itself as Bukkit.server, so every test talks to its own server.
        server = new Server(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.load(Path.of("target/classes"));
        // Read before the joins, because run resets printed and would drop the load log.
        String log = printed.toString(StandardCharsets.UTF_8);
        run("join Alex op");
        run("join Bob");
        return log;
    }

    /**
     * Foods f1 to f46: one more than a page of the menu holds.
     */
    private void startWithFortySixFoods() throws Exception {
        StringBuilder foods = new StringBuilder("foods:\n");
        // Each food is an empty map, so its name is its id and shows as §e plus the id; f1 to f45
        // fill page one and f46 is alone on page two.
        for (int i = 1; i <= 46; i++) foods.append("  f").append(i).append(": {}\n");
        start(foods.toString());
        // Opens the menu, because a click line needs an open inventory.
        run("as Bob foodcreft");
    }

    private String run(String line) {
        printed.reset();
        server.run(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runs a console line and checks that it printed each part.
     */
    private String expect(String line, String... parts) {
        String text = run(line);
        for (String part : parts) assertTrue(text.contains(part), () -> line + " printed:\n" + text + "\nwithout: " + part);
        return text;
    }

    @Test
    void enablingSavesTheDefaultConfigAndJoinsCommandAndListener() throws Exception {
        assertTrue(start(null).contains("Enabling FoodCreft"));
        // The saved config must have the same text as the bundled copy in target/classes.
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(folder.resolve("plugins/FoodCreft/config.yml")));
        expect("as Bob foodcreft", "\"§8FoodCreft Foods §8\"", "0: PLAYER_HEAD x1 \"§eCheese\"");
        // A cancelled click shows that the listener was registered on enable.
        expect("click Bob 0", "click cancelled");
    }

    @Test
    void menuShowsFortyFiveFoodsAPageWithExitAndNext() throws Exception {
        startWithFortySixFoods();
        // Page one puts foods in slots 0 to 44; in the bottom row, 45 to 48 are filler, 49 is Exit
        // and 53 is Next Page.
        String menu = expect("as Bob foodcreft", "\n  44: PLAYER_HEAD x1 \"§ef45\"", "\n  45-48: BLACK_STAINED_GLASS_PANE", "\n  49: RED_DYE x1 \"§cExit\"", "\n  53: LIME_DYE x1 \"§aNext Page\"");
        assertFalse(menu.contains("f46"));
    }

    @Test
    void menuClicksTurnPagesOpenRecipesAndExit() throws Exception {
        startWithFortySixFoods();
        // On the last page only slot 0 holds a food, Previous Page sits in 45 and there is no Next
        // Page.
        String last = expect("click Bob 53", "\n  0: PLAYER_HEAD x1 \"§ef46\"", "\n  1-44: BLACK", "\n  45: GRAY_DYE x1 \"§7Previous Page\"", "click cancelled");
        assertFalse(last.contains("Next Page"));
        expect("click Bob 45", "\n  44: PLAYER_HEAD x1 \"§ef45\"");
        // Slot 1 of page one is f2, and its recipe page counts it as 2 of all 46 foods.
        expect("click Bob 1", "opened \"§8Recipe: §6f2 §8(2/46)\"", "click cancelled");
        // A filler pane does nothing, but its click is still cancelled.
        assertEquals("click cancelled\n", run("click Bob 50"));
        // On a recipe page, slot 49 is Back and leads to the menu; on the menu it is Exit and
        // closes the inventory.
        expect("click Bob 49", "opened \"§8FoodCreft Foods §8\"");
        expect("click Bob 49", "Bob closed the inventory");
    }

    @Test
    void recipePageShowsTheGridTheFoodAndItsButtons() throws Exception {
        start(config(""));
        run("as Bob foodcreft");
        // A shape cell in row r, column c lands in slot 10 + 9r + c: 'MA ' puts MILK_BUCKET in 10
        // and APPLE in 11, '  A' puts APPLE in 21, and the two-head result sits in 24. The 4
        // counts the enabled foods cheese, roll, pie and plain.
        String page = expect("click Bob 0", "opened \"§8Recipe: §6Cheese §8(1/4)\"", "\n  10: MILK_BUCKET x1\n  11: APPLE x1\n", "\n  21: APPLE x1\n",
                "\n  24: PLAYER_HEAD x2 \"§eCheese\"", "\n  49: RED_DYE x1 \"§cBack\"", "\n  53: LIME_DYE x1 \"§aNext Recipe\"");
        assertFalse(page.contains("\n  12:") || page.contains("Previous Recipe"));
        // roll's page shows only BREAD, since the unknown X is not in its shape.
        expect("click Bob 53", "(2/4)", "\n  10: BREAD x1", "\n  45: GRAY_DYE x1 \"§7Previous Recipe\"", "click cancelled");
        expect("click Bob 45", "(1/4)");
    }

    @Test
    void helpListsAdminLinesOnlyForAdmins() throws Exception {
        start(config(""));
        assertFalse(expect("as Bob foodcreft help", "[to Bob] §b§lFoodCreft Help").contains("reload"));
        expect("as Alex foodcreft help", "[to Alex] §7/foodcreft reload", "[to Alex] §7/foodcreft give <food> [player]");
        // The console with no argument, and an unknown subcommand, get help.
        expect("foodcreft", "[to console] §b§lFoodCreft Help", "[to console] §7/foodcreft reload");
        expect("as Bob foodcreft what", "[to Bob] §b§lFoodCreft Help");
    }

    @Test
    void reloadAppliesTheChangedConfigAndDropsOldRecipes() throws Exception {
        start(config(""));
        expect("as Bob foodcreft reload", "[to Bob] §cNo permission.");
        // The new config drops every earlier food and gives soup no recipe.
        write("foods:\n  soup:\n    display-name: '&aSoup'\n");
        expect("foodcreft reload", "[to console] §aFoodCreft reloaded.");
        // An empty listing shows that the reload removed the earlier recipes.
        assertEquals("", run("recipes"));
        assertFalse(expect("as Alex foodcreft", "0: PLAYER_HEAD x1 \"§aSoup\"").contains("Cheese"));
    }

    @Test
    void giveHandsTheFoodOverOrSaysWhyNot() throws Exception {
        start(config(""));
        // The id matches in any case, and the message names the lowercase id.
        expect("foodcreft give CHEESE Alex", "[to console] §aGave §echeese§a to §eAlex§a.");
        expect("show Alex", "0: PLAYER_HEAD x2 \"§eCheese\"");
        // With no player name, a player gives the food to themselves.
        expect("as Alex foodcreft give pie", "[to Alex] §aGave §epie§a to §eAlex§a.");
        expect("foodcreft give", "§cUsage: /foodcreft give <food> [player]");
        // A food with enabled: false counts as unknown.
        expect("foodcreft give hidden Alex", "§cUnknown food.");
        expect("foodcreft give cheese Nobody", "§cPlayer not found.");
        // The console is not a player, so giving with no player name fails the same way.
        expect("foodcreft give cheese", "§cPlayer not found.");
        expect("as Bob foodcreft give cheese", "[to Bob] §cNo permission.");
    }

    @Test
    void tabCompletesSubcommandsThenFoodIds() throws Exception {
        start(config(""));
        // The trailing space leaves one empty argument, so every subcommand is offered, even
        // reload and give, which Bob may not run.
        assertEquals("completions: [help, reload, give]\n", run("tab Bob foodcreft "));
        // hidden is left out, and the others keep their file order.
        assertEquals("completions: [cheese, roll, pie, plain]\n", run("tab console foodcreft give "));
        assertEquals("completions: []\n", run("tab console foodcreft help "));
        assertEquals("completions: []\n", run("tab console foodcreft give cheese "));
    }

    @Test
    void eatingRaisesFoodUsesOneItemThenWaitsForTheCooldown() throws Exception {
        start(config(""));
        run("foodcreft give cheese Alex");
        // Alex joined with food 20, so eating is refused with the not-hungry message, and the use
        // is still cancelled.
        expect("use Alex 0", "[to Alex] §cYou are not hungry enough to eat this.", "use cancelled");
        run("food Alex 10");
        expect("use Alex 0", "Alex hears ENTITY_PLAYER_BURP", "use cancelled");
        // A second use within the default cooldown only cancels: it plays no sound and changes
        // nothing.
        assertEquals("use cancelled\n", run("use Alex 0"));
        // food 10 + hunger 4 = 14; saturation 5.0 + 16 = 21 is capped at 20.0; the stack of 2
        // drops to 1.
        expect("show Alex", "food 14, saturation 20.0, SURVIVAL", "\n  0: PLAYER_HEAD x1 \"§eCheese\"");
    }

    @Test
    void eatingCapsAtTwentyKeepsTheItemInCreativeAndFollowsTheSettings() throws Exception {
        // The empty not-hungry message, the zero cooldown and the unknown sound name all take
        // effect below.
        start("messages:\n  not-hungry: ''\n" + config("  consume-cooldown-seconds: 0\n  consume-sound: nope"));
        run("foodcreft give cheese Alex");
        // The blank message stays silent, and the unknown sound plays nothing.
        assertEquals("use cancelled\n", run("use Alex 0"));
        // 18 + 4 = 22 is capped at 20; with no cooldown, the second cheese can be eaten straight
        // away.
        run("food Alex 18");
        run("use Alex 0");
        run("food Alex 18");
        assertEquals("use cancelled\n", run("use Alex 0"));
        // The inventory prints with no slots, because both cheeses were used up and the emptied
        // stack was removed.
        assertTrue(run("show Alex").endsWith("food 20, saturation 20.0, SURVIVAL, \"Inventory\"\n"));
        run("foodcreft give pie Alex");
        run("mode Alex creative");
        run("food Alex 1");
        run("use Alex 0");
        expect("show Alex", "food 1,", "0: PLAYER_HEAD x1 \"§cPie\"");
        // With only-eat-when-low-hunger false, a full player may eat, and the default sound plays
        // again.
        write(config("  only-eat-when-low-hunger: false\n  consume-cooldown-seconds: 0"));
        run("foodcreft reload");
        run("food Alex 20");
        expect("use Alex 0", "Alex hears ENTITY_PLAYER_BURP");
    }

    @Test
    void recipesAreRegisteredWithTheFoodItemAsResult() throws Exception {
        String log = start(config(""));
        // An unknown ingredient only warns, and the recipe is still registered without it; pie's
        // recipe fails to register and logs a warning.
        assertTrue(log.contains("WARNING: Invalid recipe material 'NOPE' for food roll") && log.contains("WARNING: Could not register recipe for pie: "), log);
        // Keys are food_ plus the id, and each result is the food item with its amount.
        String recipes = expect("recipes", "foodcreft:food_cheese: shape [MA ,   A], ingredients {M=MILK_BUCKET, A=APPLE}, result PLAYER_HEAD x2 \"§eCheese\"",
                "foodcreft:food_roll: shape [B], ingredients {B=BREAD}, result PLAYER_HEAD x1 \"§eroll\"");
        // pie's recipe failed and plain's is not enabled, so neither is listed.
        assertFalse(recipes.contains("pie") || recipes.contains("plain"));
    }

    @Test
    void foodItemsCarryTheSkinNameLoreAndAmount() throws Exception {
        start(config(""));
        // '&7Restores %hunger% (%hungernumber%) number+' becomes §7Restores 4 (4) 4+, since both
        // placeholders and the word number take the hunger 4; every food also gets a Food ID line.
        run("foodcreft give cheese Alex");
        run("foodcreft give roll Alex");
        run("foodcreft give pie Alex");
        // An unreadable texture gives a plain head, and an amount below 1 gives 1.
        expect("show Alex", "\n  0: PLAYER_HEAD x2 \"§eCheese\" lore [§7Restores 4 (4) 4+, §8Food ID: cheese] skin " + SKIN + "\n",
                "\n  1: PLAYER_HEAD x1 \"§eroll\" lore [§8Food ID: roll]\n", "\n  2: PLAYER_HEAD x1 \"§cPie\" lore [§8Food ID: pie]\n");
    }
}
