/*
 * Drives the plug-in end to end through the Server class from the stubs folder. Each test builds a
 * fresh server in a temporary folder, loads the plug-in, joins players, types /hs commands and
 * advances ticks. It then inspects what players received, their effects, items, teams and sidebar,
 * and the files saved. The helpers share the server and plugin fields that start sets, so start or
 * startGame must run before any other helper. Alice is always an operator and is the seeker in
 * startGame; the other names join as plain players.
 */
package org.melvoria.hideNSeek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the plug-in, driven as the server stand-in loads it from plugin.yml. */
class HideNSeekTest {
    /**
     * Sixty seconds at 20 ticks a second gives 1200 ticks: the default hiding time, as the start
     * message "1 minute(s)" and the potion durations checked below show.
     */
    private static final int HIDING_TICKS = 60 * 20;

    /**
     * JUnit gives each test a new empty folder, so config, language files and saved settings never
     * carry over from one test to the next.
     */
    @TempDir
    Path dir;
    /**
     * Everything the Server prints, console replies and broadcasts included, lands here; this is
     * how tests check lines starting with [broadcast] or [console].
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private Server server;
    private JavaPlugin plugin;

    /**
     * Tests take the plug-in's data folder to be plugins/HideNSeek under the temporary folder; a
     * file written here before start is what the plug-in finds on enable.
     */
    private Path data(String name) {
        return dir.resolve("plugins/HideNSeek/" + name);
    }

    /**
     * Creates the folders first, so a test can place a config or language file before the plug-in
     * has ever run.
     */
    private void write(String name, String text) throws Exception {
        Files.createDirectories(data(name).getParent());
        Files.writeString(data(name), text);
    }

    /**
     * Loads, changes and saves config.yml on disk; the running plug-in sees the change only after
     * /hs reload.
     */
    private void setConfig(String path, Object value) throws Exception {
        File file = data("config.yml").toFile();
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        config.save(file);
    }

    /**
     * Builds a new Server on the temporary folder, loads and enables the plug-in, then joins
     * players. Alice is made an operator before she joins because join reads the operator list
     * only at that moment. Each hider then joins through the plug-in's join handling.
     */
    private Player start(String... hiders) throws Exception {
        server = new Server(dir.toFile(), new PrintStream(console, true, StandardCharsets.UTF_8));
        plugin = server.load(HideNSeekTest.class.getClassLoader());
        server.op("Alice");
        Player alice = server.join("Alice");
        Arrays.stream(hiders).forEach(server::join);
        return alice;
    }

    /** Alice seeks, the others hide. */
    private Player startGame(String... hiders) throws Exception {
        Player alice = start(hiders);
        hs(alice, "setseeker Alice");
        hs(alice, "start");
        return alice;
    }

    private Player player(String name) {
        return server.getPlayerExact(name);
    }

    /**
     * Commands go through Server.command, which splits on whitespace, so an empty args string
     * calls /hs with no arguments.
     */
    private void hs(Player player, String args) {
        server.command(player.getName(), "/hs " + args);
    }

    /**
     * Matches any earlier message by substring, whereas last looks only at the newest message and
     * throws when the player has received none.
     */
    private static boolean got(Player player, String text) {
        return player.getReceived().stream().anyMatch(line -> line.contains(text));
    }

    private static String last(Player player) {
        return player.getReceived().get(player.getReceived().size() - 1);
    }

    private static Set<PotionEffectType> effects(Player player) {
        return player.getActivePotionEffects().stream().map(PotionEffect::getType).collect(Collectors.toSet());
    }

    private static List<Material> items(ItemStack[] slots) {
        return Arrays.stream(slots).filter(Objects::nonNull).map(ItemStack::getType).toList();
    }

    /**
     * Throws NullPointerException when the player is on no team of their scoreboard.
     */
    private String team(Player player) {
        return player.getScoreboard().getEntryTeam(player.getName()).getName();
    }

    /**
     * Colour codes are stripped so expectations are plain text; during a game the rows are title,
     * seeker, hider count, time and mode, at indices 0 to 4.
     */
    private static List<String> sidebar(Player player) {
        return player.getScoreboard().getSidebar().stream().map(ChatColor::stripColor).toList();
    }

    /**
     * Adds up the amounts of every arrow stack, so the count does not depend on how the arrows are
     * split across slots.
     */
    private int arrows(Player player) {
        return Arrays.stream(player.getInventory().getContents())
                .filter(item -> item != null && item.getType() == Material.ARROW).mapToInt(ItemStack::getAmount).sum();
    }

    /**
     * A config written before enable must survive byte for byte, so the plug-in may only add
     * missing files such as the English language file. Stopping the server disables the plug-in,
     * which must end the game with a title and take Alice's seeker effects away.
     */
    @Test
    void enableWritesFilesKeepsOldOnesAndDisableResetsPlayers() throws Exception {
        write("config.yml", "GameTime: 120\n");
        Player alice = startGame("Bob");
        assertEquals("GameTime: 120\n", Files.readString(data("config.yml")));
        assertTrue(Files.readString(data("langs/lang_en-us.yml")).contains("plugin_enabled:"));
        assertTrue(console.toString().contains("[broadcast] HideNSeek is enabled."));
        assertTrue(got(alice, "Seekers: Alice"), "command and scoreboard work after enable");

        server.stop();
        assertEquals("title: The game has ended / Use /hs start to play again", last(player("Bob")));
        assertEquals(Set.of(), effects(alice));
    }

    /**
     * The Language value XX-yy is looked up as lang_xx-yy.yml, so names match in any case. After a
     * switch to fr, which has no file, reload creates an empty lang_fr.yml and still replies in
     * English.
     */
    @Test
    void languageIsPickedInAnyCaseAndAMissingOneFallsBackToEnglish() throws Exception {
        write("config.yml", "Language: XX-yy\n");
        write("langs/lang_xx-yy.yml", "messages:\n  plugin_enabled: Hallo\n");
        Player alice = start();
        assertTrue(console.toString().contains("[broadcast] Hallo"));

        write("config.yml", "Language: fr\n");
        hs(alice, "reload");
        assertEquals("", Files.readString(data("langs/lang_fr.yml")));
        assertEquals("Config and language reloaded.", last(alice));
    }

    @Test
    void onlyOperatorPlayersMayUseItAndOthersGetTheUsage() throws Exception {
        Player alice = start("Bob");
        hs(player("Bob"), "start");
        assertEquals(List.of("Only operators can use this command."), player("Bob").getReceived());
        // A null name makes the Server use its console sender, which counts as an operator but is
        // not a player.
        server.command(null, "/hs start");
        assertTrue(console.toString().contains("[console] Only players can use this command."));

        // No arguments gives the eight-line usage; an unknown subcommand adds nine more lines, 17
        // − 8, one more than the usage alone.
        hs(alice, "");
        assertEquals(8, alice.getReceived().size());
        assertEquals("/hs reload - read the config and language again", last(alice));
        hs(alice, "dance");
        assertEquals(17, alice.getReceived().size());
    }

    /**
     * Names are answered one by one in the order typed: an offline name is reported, a repeat is
     * reported as named twice, and the summary lists Bob once.
     */
    @Test
    void setSeekerAnswersEachName() throws Exception {
        Player alice = start("Bob");
        hs(alice, "setseeker Bob Nobody Bob");
        assertEquals(List.of("Bob is a seeker.", "No player Nobody is online.", "Bob was named twice.", "Seekers now: Bob"),
                alice.getReceived());
    }

    /**
     * Minutes are typed but stored as seconds: 5 becomes 300 under GameTime and 2 becomes 120
     * under HidingTime. A new game then shows the 2 minutes as 02:00 on the sidebar.
     */
    @Test
    void timeIsTypedInMinutesAndSavedInSeconds() throws Exception {
        Player alice = start("Bob");
        hs(alice, "time game 5");
        assertEquals("Seek time set to 5 minute(s).", last(alice));
        hs(alice, "time wait 2");
        assertEquals("Hiding time set to 2 minute(s).", last(alice));
        FileConfiguration saved = YamlConfiguration.loadConfiguration(data("config.yml").toFile());
        assertEquals(300, saved.getInt("GameTime", 0));
        assertEquals(120, saved.getInt("HidingTime", 0));

        hs(alice, "setseeker Alice");
        hs(alice, "start");
        assertEquals("Time: Hiding: 02:00", sidebar(alice).get(3));
    }

    /**
     * Choosing zombie mode lists its three rules at once. Once the game starts, the mode shows on
     * row 4 and the seeker already glows, checked right after start.
     */
    @Test
    void zombieModePrintsItsRulesAndMakesSeekersGlow() throws Exception {
        Player alice = start("Bob");
        hs(alice, "mode zombie");
        assertEquals(List.of("Mode set to zombie.", "- Seekers glow green and hunt the hiders.",
                "- A caught hider becomes a zombie seeker.",
                "- Seekers win when every hider is caught, hiders when time runs out."), alice.getReceived());
        hs(alice, "setseeker Alice");
        hs(alice, "start");
        assertEquals("Mode: zombie", sidebar(alice).get(4));
        assertTrue(effects(alice).contains(PotionEffectType.GLOWING));
    }

    /**
     * Switching glowing off keeps the interval given earlier, so the saved file holds
     * GlowingEnabled false together with GlowingInterval 30.
     */
    @Test
    void glowingIsSwitchedAndSaved() throws Exception {
        Player alice = start();
        hs(alice, "glowing on 30");
        assertEquals("Glowing: ON (every 30s)", last(alice));
        hs(alice, "glowing off");
        assertEquals("Glowing: OFF", last(alice));
        FileConfiguration saved = YamlConfiguration.loadConfiguration(data("config.yml").toFile());
        assertFalse(saved.getBoolean("GlowingEnabled", true));
        assertEquals(30, saved.getInt("GlowingInterval", 0));
    }

    /**
     * With no game running the sidebar holds only its title, here &6Manhunt, turned into a colour
     * code and stripped back to Manhunt.
     */
    @Test
    void reloadReadsTheConfigAgainAndRebuildsTheScoreboard() throws Exception {
        Player alice = start();
        setConfig("Scoreboard.Title", "&6Manhunt");
        hs(alice, "reload");
        assertEquals("Config and language reloaded.", last(alice));
        assertEquals(List.of("Manhunt"), sidebar(alice));
    }

    /**
     * Start broadcasts the banner, link, seeker list and hiding time, and puts players on the
     * Seeker and Hider teams with hiders in adventure mode. Seekers get exactly blindness,
     * slowness and weakness, each lasting HIDING_TICKS, so the effects wear off as hiding ends.
     */
    @Test
    void startAnnouncesFillsTeamsAndHoldsTheSeekers() throws Exception {
        Player alice = startGame("Bob");
        Player bob = player("Bob");
        assertTrue(got(bob, "HIDE & SEEK"));
        assertTrue(got(bob, "Click here to open HideNSeek on Modrinth <https://modrinth.com/plugin/hidenseek>"));
        assertTrue(got(bob, "Seekers: Alice"));
        assertTrue(got(bob, "Hiders have 1 minute(s) to hide."));
        assertEquals("Seeker", team(alice));
        assertEquals("Hider", team(bob));
        assertEquals(GameMode.ADVENTURE, bob.getGameMode());
        assertEquals(Set.of(PotionEffectType.BLINDNESS, PotionEffectType.SLOWNESS, PotionEffectType.WEAKNESS), effects(alice));
        assertTrue(alice.getActivePotionEffects().stream().allMatch(effect -> effect.getDuration() == HIDING_TICKS));
    }

    @Test
    void aSeekerWhoMovesWhileHidersHideIsPutBack() throws Exception {
        Player alice = startGame("Bob");
        // The Server treats a teleport from a handler as refusing the walk, so an X still at 0
        // shows Alice was put back.
        server.move("Alice", 5, 64, 0);
        assertEquals(0, alice.getLocation().getX());
        assertEquals("You cannot move while the hiders hide.", last(alice));
        int messages = alice.getReceived().size();
        // Moving to the spot she already stands on sends no second warning.
        server.move("Alice", 0, 64, 0);
        assertEquals(messages, alice.getReceived().size(), "turning on the spot is free");
        server.move("Bob", 5, 64, 0);
        assertEquals(5, player("Bob").getLocation().getX());

        // After HIDING_TICKS the seek phase has begun and the same move succeeds.
        server.tick(HIDING_TICKS);
        server.move("Alice", 5, 64, 0);
        assertEquals(5, alice.getLocation().getX());
    }

    /**
     * When hiding ends, seekers keep only Speed and get a Sharpness V sword, a plain bow and three
     * arrows, with no armour by default. Another HIDING_TICKS, sixty seconds, later the hiders
     * glow, matching the announced default interval of 60 seconds.
     */
    @Test
    void theSeekPhaseArmsSeekersAndMakesHidersGlow() throws Exception {
        Player alice = startGame("Bob");
        server.tick(HIDING_TICKS);
        assertTrue(got(alice, "Hiding time is over."));
        assertTrue(got(alice, "Hiders glow every 60 seconds."));
        assertEquals(Set.of(PotionEffectType.SPEED), effects(alice));
        ItemStack[] slots = alice.getInventory().getContents();
        assertEquals(List.of(Material.DIAMOND_SWORD, Material.BOW, Material.ARROW), items(slots));
        assertEquals(Map.of(Enchantment.SHARPNESS, 5), slots[0].getItemMeta().getEnchants());
        assertEquals(Map.of(), slots[1].getItemMeta().getEnchants());
        assertEquals(3, slots[2].getAmount());
        assertEquals(List.of(), items(alice.getInventory().getArmorContents()));

        server.tick(HIDING_TICKS);
        assertTrue(effects(player("Bob")).contains(PotionEffectType.GLOWING));
        assertEquals("You are glowing! The seekers can see you.", last(player("Bob")));
        assertEquals("The hiders are glowing now!", last(alice));
    }

    /**
     * Two seekers show as one name plus a count of the others; the hider count is 1 because only
     * Bob hides.
     */
    @Test
    void theSidebarCyclesSeekersAndCountsDown() throws Exception {
        Player alice = start("Bob", "Carol");
        hs(alice, "setseeker Alice Carol");
        hs(alice, "start");
        assertEquals(List.of("HideNSeek", "Seeker: Alice (+1)", "Hiders: 1", "Time: Hiding: 01:00", "Mode: normal"),
                sidebar(player("Bob")));
        // 60 ticks are 3 seconds, so the clock falls from 01:00 to 00:57 and the seeker line has
        // moved on to Carol. One tick later it shows Alice again.
        server.tick(60);
        assertEquals(List.of("HideNSeek", "Seeker: Carol (+1)", "Hiders: 1", "Time: Hiding: 00:57", "Mode: normal"),
                sidebar(player("Bob")));
        server.tick(1);
        assertEquals("Seeker: Alice (+1)", sidebar(player("Bob")).get(1));
    }

    /**
     * Three arrows less two shots leaves one. At 1121 ticks none has come back yet, and the action
     * bar shows a bar of 15 strokes with (1/3). At tick 1122 one returns, making two. 1121 more
     * ticks bring the third, and 2000 more add nothing because three is the cap.
     */
    @Test
    void shotArrowsComeBackOneAtATimeUpToThree() throws Exception {
        Player alice = startGame("Bob");
        server.tick(HIDING_TICKS);
        server.shoot("Alice");
        server.shoot("Alice");
        server.tick(1121);
        assertEquals(1, arrows(alice));
        assertTrue(got(alice, "action bar: Arrow ||||||||||||||| (1/3)"));
        server.tick(1);
        assertEquals(2, arrows(alice));
        assertEquals("action bar: You got an arrow back (2/3).", last(alice));
        server.tick(1121);
        assertEquals(3, arrows(alice));
        server.tick(2000);
        assertEquals(3, arrows(alice));
    }

    /**
     * A hider killed at 7 64 7 respawns as a spectator at that spot rather than at the spawn point
     * 0 64 0. A seeker who dies gets the equipment back a few ticks after respawning; the Server
     * empties the inventory on respawn, so the sword must come from the plug-in. With Bob out,
     * Carol's death leaves no hider and ends the game at once, before any respawn.
     */
    @Test
    void aDeadHiderSpectatesFromTheDeathSpotAndTheLastOneOutLetsSeekersWin() throws Exception {
        Player alice = startGame("Bob", "Carol");
        server.tick(HIDING_TICKS);
        server.move("Bob", 7, 64, 7);
        server.kill("Bob");
        server.tick(20);
        server.respawn("Bob");
        assertEquals(GameMode.SPECTATOR, player("Bob").getGameMode());
        assertEquals(7, player("Bob").getLocation().getZ());

        server.kill("Alice");
        server.tick(20);
        server.respawn("Alice");
        server.tick(5);
        assertEquals("Your seeker equipment is back.", last(alice));
        assertTrue(items(alice.getInventory().getContents()).contains(Material.DIAMOND_SWORD));
        assertTrue(effects(alice).contains(PotionEffectType.SPEED));

        server.kill("Carol");
        assertEquals("title: The seekers win! / The game has ended", last(alice));
    }

    /**
     * Without a game, stop only replies; during one it also sends the end title and clears the
     * seeker's effects.
     */
    @Test
    void stopEndsARunningGameAndOtherwiseOnlyAnswers() throws Exception {
        Player alice = start("Bob");
        hs(alice, "stop");
        assertEquals(List.of("The game is stopped."), alice.getReceived());

        hs(alice, "setseeker Alice");
        hs(alice, "start");
        hs(alice, "stop");
        assertTrue(got(player("Bob"), "title: The game has ended / Use /hs start to play again"));
        assertEquals("The game is stopped.", last(alice));
        assertEquals(Set.of(), effects(alice));
    }

    /**
     * Dave, joining mid-game, becomes a hider, and Bob leaves and returns. Alice rejoining during
     * hiding is blinded and frozen again, and she is armed when the seek phase begins. The hider
     * count is 2, Bob and Dave, and once both quit the seekers win.
     */
    @Test
    void newcomersHideLeavingHidersStopCountingAndReturningSeekersArePreparedAgain() throws Exception {
        startGame("Bob");
        Player dave = server.join("Dave");
        assertEquals("Hider", team(dave));
        server.quit("Bob");
        server.join("Bob");
        server.quit("Alice");
        Player alice = server.join("Alice");
        assertTrue(effects(alice).contains(PotionEffectType.BLINDNESS));
        server.move("Alice", 5, 64, 0);
        assertEquals(0, alice.getLocation().getX());

        server.tick(HIDING_TICKS);
        assertEquals("Hiders: 2", sidebar(alice).get(2));
        assertTrue(items(alice.getInventory().getContents()).contains(Material.DIAMOND_SWORD));
        server.quit("Bob");
        server.quit("Dave");
        assertEquals("title: The seekers win! / The game has ended", last(alice));
    }

    @Test
    void operatorsAreToldOfANewerVersionAtJoinAndOnTheSchedule() throws Exception {
        // A one-element array, so the handler lambda reads a value the test can change later.
        String[] newest = {"9.9.9"};
        // Port 0 lets the system pick a free port. The handler answers every path with a list
        // whose first entry is the newest version.
        HttpServer modrinth = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        modrinth.createContext("/", exchange -> {
            byte[] body = ("[{\"version_number\":\"" + newest[0] + "\"},{\"version_number\":\"0.1\"}]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        modrinth.start();
        // setProperty returns the earlier value, which is kept so the finally block can put it
        // back.
        String refused = System.setProperty("hidenseek.updateUrl", "http://127.0.0.1:" + modrinth.getAddress().getPort() + "/");
        try {
            Player alice = start("Bob");
            // Only operators hear about the update at join; Bob gets nothing.
            assertTrue(got(alice, "Version 9.9.9 of HideNSeek is out."));
            assertTrue(got(alice, "<https://modrinth.com/plugin/hidenseek>"));
            assertEquals(List.of(), player("Bob").getReceived());
            alice.getReceived().clear();
            // Two ticks are enough for the scheduled check to tell Alice again.
            server.tick(2);
            assertTrue(got(alice, "Version 9.9.9 of HideNSeek is out."));

            // The server now reports the running version as the newest. So 120 minutes of ticks,
            // 144000, bring no further notice, and an operator who joins afterwards hears nothing.
            newest[0] = plugin.getDescription().getVersion();
            alice.getReceived().clear();
            server.tick(20 * 60 * 120);
            server.op("Carol");
            assertEquals(List.of(), server.join("Carol").getReceived());
            assertEquals(List.of(), alice.getReceived());
        } finally {
            System.setProperty("hidenseek.updateUrl", refused);
            modrinth.stop(0);
        }
    }

    /**
     * Completions filter by the typed prefix in any case, so b finds Bob. A trailing space
     * completes an empty word and lists all choices, and a non-operator gets none.
     */
    @Test
    void tabCompletesEachArgumentForOperatorsOnly() throws Exception {
        start("Bob");
        assertEquals(List.of("start", "stop", "setseeker"), server.tab("Alice", "/hs s"));
        assertEquals(List.of("Bob"), server.tab("Alice", "/hs setseeker Alice b"));
        assertEquals(List.of("game", "wait"), server.tab("Alice", "/hs time "));
        assertEquals(List.of("zombie"), server.tab("Alice", "/hs mode z"));
        assertEquals(List.of("on", "off"), server.tab("Alice", "/hs glowing o"));
        assertEquals(List.of(), server.tab("Bob", "/hs "));
    }

    /**
     * While a game runs, each setting command and a second start are answered with a refusal and
     * change nothing.
     */
    @Test
    void settingsAreRefusedDuringAGameAndAStartTwice() throws Exception {
        Player alice = startGame("Bob");
        alice.getReceived().clear();
        hs(alice, "setseeker Bob");
        hs(alice, "time game 5");
        hs(alice, "mode zombie");
        hs(alice, "start");
        assertEquals(List.of("Seekers cannot be changed during a game.", "Times cannot be changed during a game.",
                "The mode cannot be changed during a game.", "A game is already running."), alice.getReceived());
    }

    /**
     * Each bad argument list is typed in turn and all replies are compared as one list. Mode with
     * no name or an unknown name also prints the list of modes.
     */
    @Test
    void badArgumentsAreRefused() throws Exception {
        Player alice = start();
        for (String args : List.of("setseeker", "time game", "time game soon", "time game 0", "time lunch 5",
                "mode", "mode chess", "glowing", "glowing on -5")) {
            hs(alice, args);
        }
        assertEquals(List.of("Usage: /hs setseeker <player...>", "Usage: /hs time <game|wait> <minutes>",
                "The time must be a whole number of minutes above 0.", "The time must be a whole number of minutes above 0.",
                "The time type must be game or wait.", "Usage: /hs mode <normal|zombie>", "Modes:",
                " normal - caught hiders watch as spectators", " zombie - caught hiders become seekers", "Unknown mode.",
                " normal - caught hiders watch as spectators", " zombie - caught hiders become seekers",
                "Usage: /hs glowing <on|off> [seconds]", "The interval must be a whole number of seconds above 0."),
                alice.getReceived());
        // None of the refused commands saved anything: GameTime stays at its default of 600
        // seconds, ten minutes, and glowing stays on.
        FileConfiguration saved = YamlConfiguration.loadConfiguration(data("config.yml").toFile());
        assertEquals(600, saved.getInt("GameTime", 0));
        assertTrue(saved.getBoolean("GlowingEnabled", false));
    }

    /**
     * Start needs an online seeker, and Bob was chosen and then left. A setseeker whose names are
     * all invalid keeps Alice, so the next start still works.
     */
    @Test
    void startNeedsASeekerStillOnlineAndNoValidNameKeepsTheSeekers() throws Exception {
        Player alice = start("Bob");
        hs(alice, "setseeker Bob");
        server.quit("Bob");
        hs(alice, "start");
        assertEquals("No seekers are online. Choose them with /hs setseeker.", last(alice));
        hs(alice, "setseeker Alice");

        hs(alice, "setseeker Nobody");
        assertEquals("No valid seekers given; the seekers stay as they were.", last(alice));
        hs(alice, "start");
        assertTrue(got(alice, "Seekers: Alice"));
    }

    /**
     * Unrecognised material names fall back to gold armour and a diamond sword. Valid ones, iron
     * and netherite, are used as given after a stop and reload.
     */
    @Test
    void unknownArmourGivesGoldAndUnknownSwordDiamond() throws Exception {
        Player alice = start();
        setConfig("Seekers.Armor", "paper");
        setConfig("Seekers.Sword", "stick");
        hs(alice, "reload");
        hs(alice, "setseeker Alice");
        hs(alice, "start");
        server.tick(HIDING_TICKS);
        assertEquals(List.of(Material.GOLDEN_HELMET, Material.GOLDEN_CHESTPLATE, Material.GOLDEN_LEGGINGS, Material.GOLDEN_BOOTS),
                items(alice.getInventory().getArmorContents()));
        assertEquals(Material.DIAMOND_SWORD, alice.getInventory().getContents()[0].getType());

        hs(alice, "stop");
        setConfig("Seekers.Armor", "iron");
        setConfig("Seekers.Sword", "netherite");
        hs(alice, "reload");
        hs(alice, "start");
        server.tick(HIDING_TICKS);
        assertEquals(List.of(Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS),
                items(alice.getInventory().getArmorContents()));
        assertEquals(Material.NETHERITE_SWORD, alice.getInventory().getContents()[0].getType());
    }

    /**
     * With ArrowRestocking false the bow carries Infinity and there is one arrow. A shot with an
     * Infinity bow costs no arrow in the Server, so nothing is restocked and no action bar message
     * appears.
     */
    @Test
    void withoutRestockingTheBowHasInfinityAndOneArrow() throws Exception {
        write("config.yml", "Seekers:\n  ArrowRestocking: false\n");
        Player alice = startGame("Bob");
        server.tick(HIDING_TICKS);
        ItemStack[] slots = alice.getInventory().getContents();
        assertEquals(Map.of(Enchantment.INFINITY, 1), slots[1].getItemMeta().getEnchants());
        assertEquals(1, slots[2].getAmount());
        server.shoot("Alice");
        server.tick(HIDING_TICKS);
        assertFalse(got(alice, "action bar:"));
    }

    /**
     * In zombie mode a hider who dies and respawns joins the Seeker team, glows and is armed, and
     * both sides are told.
     */
    @Test
    void inZombieModeACaughtHiderBecomesAnArmedGlowingSeeker() throws Exception {
        Player alice = start("Bob", "Carol");
        hs(alice, "mode zombie");
        hs(alice, "setseeker Alice");
        hs(alice, "start");
        server.tick(HIDING_TICKS);
        server.kill("Bob");
        server.tick(20);
        server.respawn("Bob");
        server.tick(5);
        Player bob = player("Bob");
        assertEquals("Seeker", team(bob));
        assertTrue(effects(bob).contains(PotionEffectType.GLOWING));
        assertTrue(items(bob.getInventory().getContents()).contains(Material.DIAMOND_SWORD));
        assertTrue(got(alice, "Bob was caught and is now a zombie seeker!"));
        assertTrue(got(bob, "You are a seeker now."));
    }

    /**
     * With one minute of seeking, the game lasts hiding plus seeking, 1200 + 1200 = 2400 ticks: no
     * title at 2399, and the hiders' win at 2400.
     */
    @Test
    void timeRunningOutLetsTheHidersWin() throws Exception {
        Player alice = start("Bob");
        hs(alice, "time game 1");
        hs(alice, "setseeker Alice");
        hs(alice, "start");
        server.tick(2 * HIDING_TICKS - 1);
        assertFalse(got(alice, "title:"));
        server.tick(1);
        assertEquals("title: The hiders win! / The game has ended", last(alice));
    }
}
