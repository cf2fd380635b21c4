/*
 * Runs a hide-and-seek round on a Bukkit server. An operator picks seekers with the hs command and
 * starts a round, and the plugin then moves every online player through a hiding phase, a seeking
 * phase and an end title. startGame fills the seeker and hider lists and teams, and a one-second
 * game timer drives both phases while the glowing, sidebar-cycling and per-seeker arrow tasks run
 * beside it. Deaths, quits and the timer all finish through endGame. State lives in this one
 * object's fields, and settings come from config.yml and a per-language message file loaded at
 * enable and on reload.
 */
package org.melvoria.hideNSeek;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

/**
 * The plugin class is its own listener, command executor and tab completer, so every handler
 * shares the fields below without extra wiring.
 */
public final class HideNSeek extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {
    // Game state variables
    private boolean isGameRunning = false;
    /**
     * True from startGame until the game timer first reaches zero. While set, seekers are frozen
     * and blinded, and arrow restocking, bow handling and glowing are held off.
     */
    private boolean isHidingTime = false;
    /**
     * Hiding phase length in seconds; the time command stores minutes times 60 here.
     */
    private int hidingTime = 60; // Default 1 minute
    /**
     * Seeking phase length in seconds, loaded into timeLeft when hiding ends.
     */
    private int gameTime = 600; // Default 10 minutes
    /**
     * Seconds between glow pulses on hiders, and also the delay before the first pulse.
     */
    private int glowingInterval = 60; // Default 60 seconds
    private boolean glowingEnabled = true; // Default enabled
    /**
     * Only "normal" or "zombie" are ever assigned, since the mode command rejects other values. It
     * decides whether killed hiders become spectators or seekers, and it sets the seeker team
     * colour.
     */
    private String mode = "normal";

    // Player lists
    private final List<Player> seekers = new ArrayList<>();
    /**
     * Hiders still in play. It shrinks on death and quit and grows on join during a round, and
     * when it is empty the seekers have won.
     */
    private final List<Player> hiders = new ArrayList<>();

    // Scoreboard and teams
    private Scoreboard scoreboard;
    /**
     * Team membership is by player name, and the death, respawn, join and bow handlers check it to
     * recognise a seeker, so it still matches after a reconnect.
     */
    private Team seekerTeam;
    private Team hiderTeam;

    // Timers
    private int timeLeft;
    /**
     * Counts down once per second, holding hiding seconds first and then seeking seconds.
     */
    private BukkitRunnable gameTimer;
    private BukkitRunnable glowingTimer;
    private BukkitRunnable seekerDisplayTimer; // Timer for cycling seeker names

    // Player data
    private final Map<Player, Location> seekerStartLocations = new HashMap<>();
    /**
     * Scheduler task id of each seeker's running arrow refill. A key here means a refill is in
     * progress and blocks a second one.
     */
    private final Map<Player, Integer> arrowReplenishTasks = new HashMap<>();
    private final Map<Player, Integer> arrowsToReplenish = new HashMap<>();
    /**
     * Which seeker the sidebar shows when there are several; the display timer advances it modulo
     * the list size.
     */
    private int currentSeekerDisplayIndex = 0;

    // Death locations for hiders
    private final Map<Player, Location> deathLocations = new HashMap<>();

    // For progress bar during arrow replenishment
    private final Map<Player, Integer> arrowProgress = new HashMap<>();

    // Update checker
    private UpdateChecker updateChecker;

    // Config variables
    private FileConfiguration config;
    /**
     * Message file for the chosen language; every text goes through getMessage, which reads keys
     * under "messages".
     */
    private FileConfiguration lang;
    private String language;
    /**
     * Helmet of the chosen armor set, or null for no armor; prepareSeeker derives the other three
     * pieces from it.
     */
    private Material armorMaterial;
    private boolean bowEnabled;
    private boolean arrowRestocking;
    private int arrowRestockingDelay;
    private Material swordMaterial;

    /**
     * Order matters here. The config must be read before the language file, whose name comes from
     * Language, and before setupScoreboard, which reads the sidebar title from config.
     */
    @Override
    public void onEnable() {
        // Load config
        saveDefaultConfig();
        // saveDefaultConfig writes the bundled config.yml only when none exists yet, then
        // loadConfig copies its values into fields.
        loadConfig();

        // Load language file
        loadLanguage();

        // Register command and events
        Objects.requireNonNull(getCommand("hs")).setExecutor(this);
        // getCommand returns null when "hs" is not declared for the plugin, and requireNonNull
        // turns that into an exception at enable.
        Objects.requireNonNull(getCommand("hs")).setTabCompleter(this);
        getServer().getPluginManager().registerEvents(this, this);

        // Initialize scoreboard
        setupScoreboard();

        // Relies on lang, which is loaded just above.
        broadcastMessage(getMessage("plugin_enabled"));

        // Initialize and run update checker
        updateChecker = new UpdateChecker(this);
        // First check at enable; the repeating task below also runs with no initial delay, so two
        // checks happen at start.
        updateChecker.checkForUpdates();

        // Check for updates every 2 hours
        new BukkitRunnable() {
            @Override
            public void run() {
                updateChecker.checkForUpdates();
                // Ops are told on every pass while an update is available, so the notice repeats
                // each period.
                if (updateChecker.isUpdateAvailable()) {
                    String latestVersion = updateChecker.getLatestVersion();
                    // The check runs off the main thread; players are told on it.
                    Bukkit.getScheduler().runTask(HideNSeek.this, () -> {
                        for (Player player : getServer().getOnlinePlayers()) {
                            // Only operators see the notice, and the clickable chat component
                            // opens the project page.
                            if (player.isOp()) {
                                player.sendMessage(getMessage("update_available", latestVersion));
                                TextComponent modrinthLink = new TextComponent(getMessage("update_modrinth_link"));
                                modrinthLink.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://modrinth.com/plugin/hidenseek"));
                                player.spigot().sendMessage(modrinthLink);
                            }
                        }
                    });
                }
            }
        }.runTaskTimerAsynchronously(this, 0L, 20L * 60 * 120); // 2 hours = 20 * 60 * 120 ticks
    }

    /**
     * Copies every setting from the cached config into fields. It is called at enable and after
     * reloadConfig and leaves running timers alone, so a value takes effect where it is next read,
     * such as gameTime when hiding ends.
     */
    private void loadConfig() {
        // Load config values
        config = getConfig();
        // Lowercased so "EN-US" and "en-us" select the same lang_en-us.yml file.
        language = config.getString("Language", "en-us").toLowerCase();
        hidingTime = config.getInt("HidingTime", 60); // Default 60 seconds
        gameTime = config.getInt("GameTime", 600); // Default 600 seconds
        glowingInterval = config.getInt("GlowingInterval", 60); // Default 60 seconds
        glowingEnabled = config.getBoolean("GlowingEnabled", true); // Default ON

        // Load seeker equipment configs
        String armorType = config.getString("Seekers.Armor", "NONE").toUpperCase();
        // Any armor name not listed in getArmorMaterial gives gold armor rather than none.
        armorMaterial = getArmorMaterial(armorType);
        bowEnabled = config.getBoolean("Seekers.Bow", true);
        arrowRestocking = config.getBoolean("Seekers.ArrowRestocking", true);
        // Seconds for one arrow to refill; the refill task splits this into 15 steps.
        arrowRestockingDelay = config.getInt("Seekers.ArrowRestockingDelay", 60);

        String swordType = config.getString("Seekers.Sword", "DIAMOND").toUpperCase();
        // Unknown sword names fall back to diamond.
        swordMaterial = getSwordMaterial(swordType);

        getLogger().info("Loaded config: Language=" + language + ", GameTime=" + gameTime +
                ", HidingTime=" + hidingTime + ", GlowingEnabled=" + glowingEnabled +
                ", GlowingInterval=" + glowingInterval + ", Armor=" + armorType);
    }

    /**
     * Picks langs/lang_<language>.yml in the data folder and copies it out of the jar the first
     * time. It falls back to en-us when the file has no messages section, which also covers the
     * empty file created when the jar lacks that language.
     */
    private void loadLanguage() {
        // Ensure langs directory exists
        File langsDir = new File(getDataFolder(), "langs");
        if (!langsDir.exists()) {
            if (langsDir.mkdirs()) {
                getLogger().info("Created langs directory: " + langsDir.getPath());
            } else {
                getLogger().warning("Failed to create langs directory: " + langsDir.getPath());
            }
        }

        // Load or create language file
        File langFile = new File(langsDir, "lang_" + language + ".yml");
        String resourcePath = "langs/lang_" + language + ".yml";

        // An existing file is never overwritten, so edits made on the server persist across
        // restarts and reloads.
        if (!langFile.exists()) {
            getLogger().info("Language file not found, creating: " + langFile.getPath());
            saveLanguageResource(resourcePath, langFile);
        } else {
            getLogger().info("Loading existing language file: " + langFile.getPath());
        }

        // loadConfiguration returns an empty configuration for unreadable YAML rather than
        // throwing, and the section check below catches that case.
        lang = YamlConfiguration.loadConfiguration(langFile);
        // Verify lang file is loaded correctly
        if (lang.getConfigurationSection("messages") == null) {
            getLogger().warning("Language file " + langFile.getPath() + " is invalid or empty, falling back to en-us");
            // Overwritten only for this load; loadConfig on the next reload reads the configured
            // value again.
            language = "en-us";
            langFile = new File(langsDir, "lang_en-us.yml");
            resourcePath = "langs/lang_en-us.yml";
            if (!langFile.exists()) {
                saveLanguageResource(resourcePath, langFile);
            }
            // If en-us is also missing or empty, lang stays without messages and getMessage shows
            // the raw keys.
            lang = YamlConfiguration.loadConfiguration(langFile);
        }
    }

    /**
     * Copies a bundled resource to disk, or creates an empty file when the jar has no such
     * resource so that the fallback in loadLanguage takes over.
     */
    private void saveLanguageResource(String resourcePath, File langFile) {
        InputStream in = getResource(resourcePath);
        if (in != null) {
            try {
                // REPLACE_EXISTING lets the copy succeed even when the target file already exists.
                Files.copy(in, langFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                getLogger().info("Successfully saved language file: " + langFile.getPath());
            } catch (IOException e) {
                getLogger().warning("Failed to save language file: " + langFile.getPath() + ", error: " + e.getMessage());
            } finally {
                try {
                    // Closed in finally, so the stream is released whether or not the copy failed.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            getLogger().warning("Language file " + resourcePath + " not found in plugin resources, creating empty file");
            try {
                // createNewFile returns false when the file already exists, and nothing is logged
                // then.
                if (langFile.createNewFile()) {
                    getLogger().info("Created empty language file: " + langFile.getPath());
                }
            } catch (IOException ex) {
                getLogger().warning("Failed to create language file: " + langFile.getPath() + ", error: " + ex.getMessage());
            }
        }
    }

    /**
     * Looks up messages.<key>, translates & colour codes, then fills {0}, {1} and so on through
     * MessageFormat. A missing key shows the key text itself, such as "no_seekers". MessageFormat
     * treats a single quote as an escape, so an apostrophe must be written twice in the file.
     * Numbers are formatted for the default locale, so 1200 may show as 1,200.
     */
    private String getMessage(String key, Object... args) {
        String message = lang.getString("messages." + key, key);
        message = ChatColor.translateAlternateColorCodes('&', message);
        return MessageFormat.format(message, args);
    }

    /**
     * Returns the helmet of the named set, and prepareSeeker maps that helmet to the chestplate,
     * leggings and boots of the same set. For example "chainmail" gives CHAINMAIL_HELMET and then
     * chainmail pieces, while "gold" or any misspelling gives the golden set.
     */
    private Material getArmorMaterial(String type) {
        // "NONE" is the only value that means no armor; returning null makes prepareSeeker skip
        // armor entirely.
        if (type.toUpperCase().equals("NONE")) return null;
        return switch (type.toUpperCase()) {
            case "LEATHER" -> Material.LEATHER_HELMET;
            case "IRON" -> Material.IRON_HELMET;
            case "CHAINMAIL" -> Material.CHAINMAIL_HELMET;
            case "DIAMOND" -> Material.DIAMOND_HELMET;
            case "NETHERITE" -> Material.NETHERITE_HELMET;
            default -> Material.GOLDEN_HELMET;
        };
    }

    /**
     * Maps a sword name to its material; "DIAMOND" and every unlisted name give the diamond sword.
     */
    private Material getSwordMaterial(String type) {
        return switch (type.toUpperCase()) {
            case "WOODEN" -> Material.WOODEN_SWORD;
            case "STONE" -> Material.STONE_SWORD;
            case "IRON" -> Material.IRON_SWORD;
            case "GOLDEN" -> Material.GOLDEN_SWORD;
            case "NETHERITE" -> Material.NETHERITE_SWORD;
            default -> Material.DIAMOND_SWORD;
        };
    }

    /**
     * Forced, so players are stripped of game items and effects even when no round is running,
     * because endGame skips its running check when true.
     */
    @Override
    public void onDisable() {
        endGame(true); // Ensure proper cleanup
    }

    /**
     * Builds a round from the preselected seekers and every other online player as a hider, then
     * starts the timers. Seekers must be chosen with setseeker first; if none of them is online
     * now, the round is aborted.
     */
    private void startGame() {
        // A repeated start only broadcasts the warning and leaves the running round untouched.
        if (isGameRunning) {
            broadcastMessage(getMessage("game_already_running"));
            return;
        }

        // Reset game state
        resetGameState();

        // Re-setup scoreboard to ensure consistency
        setupScoreboard();

        // Broadcast startup message
        for (Player player : getServer().getOnlinePlayers()) {
            player.sendMessage("");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a&m-----------------------------------------------------"));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&lHIDE & SEEK &7| &fCreated by &9sample_author"));
            TextComponent modrinthLink = new TextComponent(getMessage("update_modrinth_link"));
            modrinthLink.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://modrinth.com/plugin/hidenseek"));
            player.spigot().sendMessage(modrinthLink);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a&m-----------------------------------------------------"));
            player.sendMessage("");
        }

        // Set before the seeker check; on abort resetGameState sets both back to false.
        isGameRunning = true;
        isHidingTime = true;
        // The timer starts on the hiding phase, and startTimer switches timeLeft to gameTime when
        // this reaches zero.
        timeLeft = hidingTime;

        // Set all players to adventure mode and clean stale data
        List<Player> onlinePlayers = new ArrayList<>(getServer().getOnlinePlayers());
        // Every online player, seekers included, is put in adventure mode, which also undoes
        // spectator mode left from an earlier normal-mode round.
        onlinePlayers.forEach(p -> p.setGameMode(GameMode.ADVENTURE));
        // Drops chosen seekers who are not among the players online now.
        seekers.removeIf(candidate -> !onlinePlayers.contains(candidate));

        if (seekers.isEmpty()) {
            broadcastMessage(getMessage("no_seekers"));
            // The start banner has already gone out, so players see it followed by the no-seeker
            // message.
            resetGameState();
            return;
        }

        // Notify about seekers in a single line
        String seekerNames = seekers.stream().map(Player::getName).collect(Collectors.joining("§7, §e"));
        broadcastMessage(getMessage("seekers_list", seekerNames));

        // Setup seekers
        for (Player seeker : seekers) {
            // Stores where the seeker stands; onPlayerMove snaps them back to it until hiding
            // ends.
            seekerStartLocations.put(seeker, seeker.getLocation());
            seekerTeam.addEntry(seeker.getName());
            // The hiding version blinds, slows and weakens the seeker for the full hiding length.
            prepareSeeker(seeker, true);
            // prepareSeeker has already added this effect in zombie mode, so this call applies it
            // once more.
            if (mode.equals("zombie")) {
                seeker.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 0, true, true));
            }
        }

        // Setup hiders
        for (Player player : onlinePlayers) {
            // Anyone online who is not a seeker becomes a hider, including players who never asked
            // to take part.
            if (!seekers.contains(player)) {
                hiderTeam.addEntry(player.getName());
                hiders.add(player);
            }
        }

        // Start timers
        startTimer();
        // Scheduled with no delay, so the display task redraws the sidebar immediately besides the
        // direct call below.
        startSeekerDisplayTimer();
        updateScoreboard();
        // Shows whole minutes only: a 90-second hiding time announces 1, and a 45-second one
        // announces 0.
        broadcastMessage(getMessage("game_start", hidingTime / 60));

        // Notify seekers about glowing once hiding time is over
        if (glowingEnabled && !isHidingTime) {
            // Only reached when hiding is already over at this point.
            for (Player seeker : seekers) {
                seeker.sendMessage(getMessage("glowing_notification", glowingInterval));
            }
        }
    }

    /**
     * Rotates which seeker name the sidebar shows when more than one seeker exists. It cancels
     * itself once the round ends or the seeker list empties, and any earlier display task is
     * cancelled first so only one rotates.
     */
    private void startSeekerDisplayTimer() {
        if (seekerDisplayTimer != null) {
            seekerDisplayTimer.cancel();
        }

        seekerDisplayTimer = new BukkitRunnable() {
            @Override
            public void run() {
                if (!isGameRunning || seekers.isEmpty()) {
                    cancel();
                    return;
                }

                // Cycle through seekers
                if (seekers.size() > 1) {
                    // With 3 seekers the index runs 0, 1, 2, 0 and so on, and the sidebar shows
                    // for example "Sam §7(+2)".
                    currentSeekerDisplayIndex = (currentSeekerDisplayIndex + 1) % seekers.size();
                }

                updateScoreboard();
            }
        };

        seekerDisplayTimer.runTaskTimer(this, 0, 60L); // Every 3 seconds (60 ticks)
    }

    /**
     * Cancels every task and clears the per-round maps, team entries and flags. It keeps the
     * seekers list, so a failed start can be retried with the same picks.
     */
    private void resetGameState() {
        // Cancel all timers
        if (gameTimer != null) gameTimer.cancel();
        if (glowingTimer != null) glowingTimer.cancel();
        if (seekerDisplayTimer != null) seekerDisplayTimer.cancel();

        // Cancel all arrow replenishment tasks
        arrowReplenishTasks.values().forEach(taskId -> getServer().getScheduler().cancelTask(taskId));
        // Cleared after cancelling so no stale id blocks a refill in the next round.
        arrowReplenishTasks.clear();
        arrowsToReplenish.clear();
        arrowProgress.clear();
        deathLocations.clear();

        // Clear team entries
        if (seekerTeam != null) {
            seekerTeam.getEntries().forEach(seekerTeam::removeEntry);
        }
        if (hiderTeam != null) {
            hiderTeam.getEntries().forEach(hiderTeam::removeEntry);
        }

        // Reset state
        isGameRunning = false;
        isHidingTime = false;
        hiders.clear();
        seekerStartLocations.clear();
        // Back to the first seeker for the next round's sidebar.
        currentSeekerDisplayIndex = 0;
    }

    /**
     * Creates a fresh scoreboard with the Seeker and Hider teams and the sidebar objective,
     * unregistering the previous teams first. Because the board is new, startGame calls this
     * before adding any players to teams.
     */
    private void setupScoreboard() {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        // Bukkit returns no manager before the first world loads; nothing is set up then and the
        // fields keep their previous values.
        if (manager == null) return;

        scoreboard = manager.getNewScoreboard();
        if (seekerTeam != null) seekerTeam.unregister();
        if (hiderTeam != null) hiderTeam.unregister();

        seekerTeam = scoreboard.registerNewTeam("Seeker");
        // The colour is chosen here, so a mode change recolours seekers only after the next start
        // or reload.
        seekerTeam.setColor(mode.equals("zombie") ? ChatColor.GREEN : ChatColor.RED);
        // Name tags are hidden on both teams so no one is given away by the name floating above
        // them.
        seekerTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);

        hiderTeam = scoreboard.registerNewTeam("Hider");
        hiderTeam.setColor(ChatColor.BLUE);
        hiderTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);

        Objective objective = scoreboard.getObjective("MelvoRia");
        if (objective != null) objective.unregister();
        // The "dummy" criterion means scores change only when the plugin sets them.
        objective = scoreboard.registerNewObjective("MelvoRia", "dummy", ChatColor.translateAlternateColorCodes('&', config.getString("Scoreboard.Title", "&c&lHideNSeek")));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
    }

    /**
     * Equips a seeker for the current phase. With duringHiding true it blinds, slows and weakens
     * them and records their spot for the freeze. With false it lifts those effects and gives
     * speed, armor, sword, bow and arrows. It always empties the inventory and stops any running
     * arrow refill first, so repeated calls do not stack items.
     */
    private void prepareSeeker(Player seeker, boolean duringHiding) {
        // Clear glowing effect
        seeker.removePotionEffect(PotionEffectType.GLOWING);

        // Clear inventory before adding equipment
        seeker.getInventory().clear();

        // Stop any arrow replenishment for this seeker
        if (arrowReplenishTasks.containsKey(seeker)) {
            // Otherwise the refill task would keep adding arrows to the freshly equipped
            // inventory.
            getServer().getScheduler().cancelTask(arrowReplenishTasks.get(seeker));
            arrowReplenishTasks.remove(seeker);
            arrowsToReplenish.remove(seeker);
            arrowProgress.remove(seeker);
        }

        // During hiding time
        if (duringHiding) {
            // Durations are in ticks: a 60-second hiding time gives 1200 ticks. Effects given late
            // in hiding outlast it, but the game-phase call removes them explicitly when hiding
            // ends.
            seeker.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, hidingTime * 20, 255, false, false));
            seeker.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, hidingTime * 20, 255, false, false));
            seeker.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, hidingTime * 20, 255, false, false));
            // Refreshed here so a seeker re-equipped during hiding, such as after respawn, is
            // frozen at the new spot.
            seekerStartLocations.put(seeker, seeker.getLocation());
            if (mode.equals("zombie")) {
                seeker.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 0, true, true));
            }
        } else {
            // Remove hiding effects
            seeker.removePotionEffect(PotionEffectType.BLINDNESS);
            seeker.removePotionEffect(PotionEffectType.SLOWNESS);
            seeker.removePotionEffect(PotionEffectType.WEAKNESS);

            // Add game effects
            seeker.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0, false, false));
            // Zombie seekers keep glowing through the seeking phase too.
            if (mode.equals("zombie")) {
                seeker.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 0, true, true));
            }

            // Add armor if configured
            if (armorMaterial != null) {
                // The helmet material chooses the rest of the set in the chains below. IRON_HELMET
                // yields iron chestplate, leggings and boots, and any other helmet falls through
                // to gold.
                ItemStack helmet = new ItemStack(armorMaterial);
                ItemStack chestplate = new ItemStack(armorMaterial == Material.LEATHER_HELMET ? Material.LEATHER_CHESTPLATE :
                        armorMaterial == Material.IRON_HELMET ? Material.IRON_CHESTPLATE :
                                armorMaterial == Material.CHAINMAIL_HELMET ? Material.CHAINMAIL_CHESTPLATE :
                                        armorMaterial == Material.DIAMOND_HELMET ? Material.DIAMOND_CHESTPLATE :
                                                armorMaterial == Material.NETHERITE_HELMET ? Material.NETHERITE_CHESTPLATE :
                                                        Material.GOLDEN_CHESTPLATE);
                ItemStack leggings = new ItemStack(armorMaterial == Material.LEATHER_HELMET ? Material.LEATHER_LEGGINGS :
                        armorMaterial == Material.IRON_HELMET ? Material.IRON_LEGGINGS :
                                armorMaterial == Material.CHAINMAIL_HELMET ? Material.CHAINMAIL_LEGGINGS :
                                        armorMaterial == Material.DIAMOND_HELMET ? Material.DIAMOND_LEGGINGS :
                                                armorMaterial == Material.NETHERITE_HELMET ? Material.NETHERITE_LEGGINGS :
                                                        Material.GOLDEN_LEGGINGS);
                ItemStack boots = new ItemStack(armorMaterial == Material.LEATHER_HELMET ? Material.LEATHER_BOOTS :
                        armorMaterial == Material.IRON_HELMET ? Material.IRON_BOOTS :
                                armorMaterial == Material.CHAINMAIL_HELMET ? Material.CHAINMAIL_BOOTS :
                                        armorMaterial == Material.DIAMOND_HELMET ? Material.DIAMOND_BOOTS :
                                                armorMaterial == Material.NETHERITE_HELMET ? Material.NETHERITE_BOOTS :
                                                        Material.GOLDEN_BOOTS);

                seeker.getInventory().setHelmet(helmet);
                seeker.getInventory().setChestplate(chestplate);
                seeker.getInventory().setLeggings(leggings);
                seeker.getInventory().setBoots(boots);
            }

            // Add standard equipment
            ItemStack sword = new ItemStack(swordMaterial);
            ItemMeta swordMeta = sword.getItemMeta();
            // The third argument ignores level limits, so level 5 is applied even to a sword that
            // would not normally accept it.
            swordMeta.addEnchant(Enchantment.SHARPNESS, 5, true); // Ensure max sharpness
            sword.setItemMeta(swordMeta);
            seeker.getInventory().addItem(sword);

            // With the bow disabled, seekers get only the sword, and onPlayerShootBow never fires
            // for them.
            if (bowEnabled) {
                ItemStack bow = new ItemStack(Material.BOW);
                ItemMeta bowMeta = bow.getItemMeta();
                // With infinity one arrow is enough to shoot without limit; with restocking the
                // seeker starts on 3, the cap the refill tops back up to.
                if (!arrowRestocking) {
                    bowMeta.addEnchant(Enchantment.INFINITY, 1, true); // Infinity only if restocking is disabled
                }
                bow.setItemMeta(bowMeta);
                seeker.getInventory().addItem(bow);

                // Add 3 arrows if restocking is enabled, else 1 arrow for infinity
                seeker.getInventory().addItem(new ItemStack(Material.ARROW, arrowRestocking ? 3 : 1));
            }
            // Removing the start spot ends this seeker's freeze, since onPlayerMove acts only on
            // seekers with a stored spot.
            seekerStartLocations.remove(seeker);
        }
    }

    /**
     * Refills one arrow at a time while a restocking seeker has fewer than 3. A repeating task
     * fills a 15-segment action-bar bar one segment per run, adds an arrow on the 15th run, then
     * chains a new task if the seeker is still under 3. arrowReplenishTasks allows one task per
     * seeker.
     */
    private void startArrowReplenishment(Player seeker) {
        // All four conditions are checked again here because the chain below also calls this
        // method.
        if (!arrowRestocking || !bowEnabled || !isGameRunning || isHidingTime) return;

        // Skip if a replenishment task is already running
        if (arrowReplenishTasks.containsKey(seeker)) return;

        // Check if seeker has less than 3 arrows
        int arrows = countArrows(seeker);
        if (arrows >= 3) return;

        // Initialize progress
        arrowProgress.put(seeker, 0);

        // Create a task to replenish one arrow with a progress bar
        int taskId = new BukkitRunnable() {
            // Local to this task, so each chained task starts again from 0. With the default
            // 60-second delay the runs are 1200 / 15 = 80 ticks apart. A 5-second delay gives 100
            // / 15 = 6 ticks by integer division, so that arrow arrives after 90 ticks.
            private int progress = 0;

            @Override
            public void run() {
                // Stops and clears this seeker's entries when the round ends, the seeker leaves
                // the team or logs off, so a later refill can start cleanly.
                if (!isGameRunning || !seekerTeam.hasEntry(seeker.getName()) || !seeker.isOnline()) {
                    arrowReplenishTasks.remove(seeker);
                    arrowsToReplenish.remove(seeker);
                    arrowProgress.remove(seeker);
                    this.cancel();
                    return;
                }

                // Stop once the seeker has enough arrows again
                int currentArrows = countArrows(seeker);
                // Also covers arrows picked up while the bar is filling.
                if (currentArrows >= 3) {
                    arrowReplenishTasks.remove(seeker);
                    arrowsToReplenish.remove(seeker);
                    arrowProgress.remove(seeker);
                    this.cancel();
                    return;
                }

                // The first run shows one green segment, and the arrow is added on run 15.
                progress++;
                arrowProgress.put(seeker, progress);

                // Create progress bar (15 segments)
                StringBuilder progressBar = new StringBuilder();
                // Green bars up to progress and grey after it: progress 4 gives 4 green and 11
                // grey.
                for (int i = 0; i < 15; i++) {
                    if (i < progress) {
                        progressBar.append("§a|");
                    } else {
                        progressBar.append("§7|");
                    }
                }

                // Send progress bar message
                seeker.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        new TextComponent(getMessage("arrow_replenish", progressBar.toString(), currentArrows)));

                // currentArrows was counted before the arrow is added, so currentArrows + 1 is the
                // new total reported.
                if (progress >= 15) {
                    // Add one arrow
                    seeker.getInventory().addItem(new ItemStack(Material.ARROW, 1));
                    // Send message about new arrow count
                    seeker.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                            new TextComponent(getMessage("arrow_added", currentArrows + 1)));
                    arrowProgress.remove(seeker);
                    arrowReplenishTasks.remove(seeker);
                    arrowsToReplenish.remove(seeker);

                    // Check if more arrows are needed
                    if (countArrows(seeker) < 3) {
                        // The map entry was removed just above, so the guard in
                        // startArrowReplenishment lets this new task start.
                        startArrowReplenishment(seeker); // Start next replenishment cycle
                    }
                    // Cancelling this task does not touch the new one, which has its own id.
                    this.cancel();
                }
            }
        }.runTaskTimer(this, 0L, (arrowRestockingDelay * 20L) / 15L).getTaskId(); // 15 steps over the restocking delay

        // Store task ID
        arrowReplenishTasks.put(seeker, taskId);
    }

    /**
     * Sums the amount of every ARROW stack, so two stacks of 1 count as 2. Tipped and spectral
     * arrows are other materials and are not counted.
     */
    private int countArrows(Player player) {
        int count = 0;
        // Empty slots come back as null and are skipped.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.ARROW) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * One-second countdown that drives both phases. Its first run comes one second after
     * scheduling, and each run subtracts a second before redrawing the sidebar.
     */
    private void startTimer() {
        if (gameTimer != null) gameTimer.cancel();
        gameTimer = new BukkitRunnable() {
            @Override
            public void run() {
                // Decremented before drawing, so a 60-second hiding phase first shows 00:59 and
                // reaches 00:00 on the 60th run.
                timeLeft--;
                updateScoreboard();

                // The switch happens on the same run that shows 00:00.
                if (timeLeft <= 0) {
                    // At the end of hiding the same task carries on into the seeking phase, and no
                    // new task is scheduled.
                    if (isHidingTime) {
                        isHidingTime = false;
                        // The next run shows the game clock one second below gameTime: 600 gives
                        // 09:59.
                        timeLeft = gameTime;
                        // Reset seekers' status
                        for (Player seeker : seekers) {
                            // Switches every seeker to game gear: hiding effects lifted, freeze
                            // ended, weapons given.
                            prepareSeeker(seeker, false);
                        }
                        broadcastMessage(getMessage("hiding_time_ended"));
                        if (glowingEnabled) {
                            for (Player seeker : seekers) {
                                seeker.sendMessage(getMessage("glowing_notification", glowingInterval));
                            }
                            // Started only here, so glowing never happens during hiding.
                            startGlowingTimer();
                        }
                    } else {
                        // When the seeking clock runs out with hiders left, endGame sees a
                        // non-empty list and declares the hiders the winners.
                        endGame(false);
                    }
                }
            }
        };
        gameTimer.runTaskTimer(this, 20L, 20L);
    }

    /**
     * Pulses a short glow, particles and a message on every hider at each interval, and tells
     * seekers each time. Any earlier glowing task is cancelled first, and the task stops itself
     * once the round is over.
     */
    private void startGlowingTimer() {
        if (glowingTimer != null) {
            glowingTimer.cancel();
        }

        glowingTimer = new BukkitRunnable() {
            @Override
            public void run() {
                // Stops itself when the round has ended or a new hiding phase has begun.
                if (!isGameRunning || isHidingTime) {
                    this.cancel();
                    return;
                }

                // Apply glowing effect to hiders
                hiders.forEach(h -> {
                    // 40 ticks is 2 seconds of glow per pulse, so hiders are visible only briefly
                    // each interval.
                    h.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 40, 0, false, false));
                    // Particles spawn one block above the feet, around the body.
                    h.getWorld().spawnParticle(Particle.GLOW, h.getLocation().add(0, 1, 0), 10, 0.5, 0.5, 0.5, 0.1);
                    h.sendMessage(getMessage("hider_glow"));
                });

                // Notify seekers about glowing
                for (Player seeker : seekers) {
                    seeker.sendMessage(getMessage("seekers_glow"));
                }
            }
        };
        // Interval seconds become ticks: 60 gives 1200, so the first pulse comes one full interval
        // after hiding ends.
        glowingTimer.runTaskTimer(this, glowingInterval * 20L, glowingInterval * 20L);
    }

    /**
     * Stops all tasks, strips every online player of items and game effects, clears teams and
     * per-round state, then shows a title. With forceStop false it does nothing unless a round is
     * running; with true it always runs, which is how stop and disable clean up. The title names
     * no winner when forced, the seekers when no hiders remain, and the hiders otherwise.
     */
    private void endGame(boolean forceStop) {
        if (!isGameRunning && !forceStop) return;

        // Cancel all timers
        if (gameTimer != null) gameTimer.cancel();
        if (glowingTimer != null) glowingTimer.cancel();
        if (seekerDisplayTimer != null) seekerDisplayTimer.cancel();

        // Cancel all arrow replenishment tasks
        arrowReplenishTasks.values().forEach(taskId -> getServer().getScheduler().cancelTask(taskId));
        arrowReplenishTasks.clear();
        arrowsToReplenish.clear();
        arrowProgress.clear();
        deathLocations.clear();

        // Reset game state
        isGameRunning = false;
        isHidingTime = false;

        // Reset all players
        for (Player player : getServer().getOnlinePlayers()) {
            // Clears the whole inventory of every online player, including players who were never
            // in the round.
            player.getInventory().clear();
            player.setGameMode(GameMode.ADVENTURE);
            player.removePotionEffect(PotionEffectType.GLOWING);
            player.removePotionEffect(PotionEffectType.SPEED);
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.removePotionEffect(PotionEffectType.SLOWNESS);
            player.removePotionEffect(PotionEffectType.WEAKNESS);
            if (seekerTeam != null) seekerTeam.removeEntry(player.getName());
            if (hiderTeam != null) hiderTeam.removeEntry(player.getName());
        }
        // Remember the outcome before the hider list is cleared
        boolean noHidersLeft = hiders.isEmpty();
        // The seekers list is kept, so the next start reuses the same picks.
        seekerStartLocations.clear();
        hiders.clear();
        // Redraws with zero hiders and timeLeft as it stood when the round ended.
        updateScoreboard();

        // A forced end never declares a winner.
        if (forceStop) {
            broadcastTitle(getMessage("game_ended"), getMessage("use_hs_start"));
        } else if (noHidersLeft) {
            broadcastTitle(getMessage("seekers_win"), getMessage("game_ended"));
        } else {
            broadcastTitle(getMessage("hiders_win"), getMessage("game_ended"));
        }
    }

    /**
     * Rebuilds the sidebar each call by dropping and re-registering the objective. Score entries
     * are keyed by their text, so an old "Time" line would otherwise remain beside the new one.
     * Scores 4 down to 1 order the lines from top to bottom, and the board is then assigned to
     * every online player.
     */
    private void updateScoreboard() {
        Objective objective = scoreboard.getObjective("MelvoRia");
        if (objective != null) objective.unregister();
        objective = scoreboard.registerNewObjective("MelvoRia", "dummy", ChatColor.translateAlternateColorCodes('&', config.getString("Scoreboard.Title", "&c&lHideNSeek")));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Calculate seeker display
        String seekerDisplay;
        // Shown before any seeker is chosen and after an aborted start.
        if (seekers.isEmpty()) {
            seekerDisplay = "None";
        } else if (seekers.size() == 1) {
            seekerDisplay = seekers.get(0).getName();
        } else {
            // With seekers Alex, Sam and Kim and index 1 this reads "Sam §7(+2)".
            seekerDisplay = seekers.get(currentSeekerDisplayIndex).getName() + " §7(+" + (seekers.size() - 1) + ")";
        }

        // Update scoreboard lines
        objective.getScore(ChatColor.translateAlternateColorCodes('&', config.getString("Scoreboard.Line1", "&cSeeker: &e{seeker}").replace("{seeker}", seekerDisplay))).setScore(4);
        // These placeholders use plain replace, not MessageFormat, so config lines name them as
        // {seeker}, {hiders}, {time} and {mode}.
        objective.getScore(ChatColor.translateAlternateColorCodes('&', config.getString("Scoreboard.Line2", "&9Hiders: &e{hiders}").replace("{hiders}", String.valueOf(hiders.size())))).setScore(3);
        objective.getScore(ChatColor.translateAlternateColorCodes('&', config.getString("Scoreboard.Line3", "&bTime: &e{time}").replace("{time}", formatTime(timeLeft)))).setScore(2);
        objective.getScore(ChatColor.translateAlternateColorCodes('&', config.getString("Scoreboard.Line4", "&aMode: &e{mode}").replace("{mode}", mode))).setScore(1);

        // Update scoreboard for all players
        getServer().getOnlinePlayers().forEach(p -> p.setScoreboard(scoreboard));
    }

    /**
     * Adds the phase and formats the time as mm:ss: 125 seconds during seeking gives a red "Game:
     * 02:05". Minutes are not capped, so 6000 seconds shows 100:00.
     */
    private String formatTime(int seconds) {
        return (isHidingTime ? ChatColor.GREEN + "Hiding: " : ChatColor.RED + "Game: ") +
                String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private void broadcastMessage(String message) {
        getServer().broadcastMessage(message);
    }

    private void broadcastTitle(String title, String subtitle) {
        // Fade in 10, stay 70 and fade out 20 ticks, about five seconds on screen in all.
        getServer().getOnlinePlayers().forEach(p -> p.sendTitle(title, subtitle, 10, 70, 20));
    }

    /**
     * Freezes seekers during hiding by sending them back to their stored spot whenever their
     * position changes. Turning the head changes no coordinate and is allowed.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        if (!isGameRunning || !isHidingTime) return;

        Player player = e.getPlayer();
        // Seekers lose their stored spot when equipped for the game phase, which ends the check
        // early.
        if (seekers.contains(player) && seekerStartLocations.containsKey(player)) {
            Location from = e.getFrom();
            Location to = e.getTo();
            if (from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ()) {
                // Sends the seeker back to the spot stored at start or by prepareSeeker.
                player.teleport(seekerStartLocations.get(player));
                // Stop player from moving
                Vector direction = player.getLocation().getDirection();
                // Zeroing velocity and fall distance keeps knockback or a fall already in progress
                // from carrying on after the snap back.
                player.setVelocity(new Vector(0, 0, 0));
                player.setFallDistance(0);
                player.teleport(player.getLocation().setDirection(direction));
                // Sent on every blocked move event, so a seeker holding a movement key gets the
                // message repeatedly.
                player.sendMessage(getMessage("cannot_move_during_hiding"));
            }
        }
    }

    /**
     * Acts only during a round. In normal mode any player not on the seeker team, even one who was
     * never in the round, respawns as a spectator. In zombie mode only seekers are handled.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        Player player = e.getPlayer();
        if (!isGameRunning) return;

        // A normal-mode hider who died comes back at the death spot as a spectator. The death
        // handler has taken them off the hider team, so they are the ones not on the seeker team.
        if (mode.equals("normal") && seekerTeam != null && !seekerTeam.hasEntry(player.getName())) {
            Location deathLocation = deathLocations.get(player);
            if (deathLocation != null) {
                // Without a stored death spot the default respawn point is kept, but spectator
                // mode is still set.
                e.setRespawnLocation(deathLocation);
            }
            player.setGameMode(GameMode.SPECTATOR);
        } else if (seekerTeam != null && seekerTeam.hasEntry(player.getName())) {
            // Effects and items given to the dead player are lost on respawn. The seeker is
            // equipped again 5 ticks after respawn; prepareSeeker gives glowing in zombie mode.
            Bukkit.getScheduler().runTaskLater(this, () -> {
                // Checked again because the round may end or the player log off during the 5
                // ticks.
                if (isGameRunning && player.isOnline()) {
                    // Passes the current phase, so a seeker who died during hiding is blinded and
                    // frozen again at the respawn spot.
                    prepareSeeker(player, isHidingTime);
                    player.sendMessage(getMessage("seeker_equipment_restored"));
                }
            }, 5L);
        }
    }

    /**
     * Starts arrow refilling once a seeker shoots and is down to 2 arrows or fewer, and only
     * during the seeking phase.
     */
    @EventHandler
    public void onPlayerShootBow(EntityShootBowEvent e) {
        if (!isGameRunning || isHidingTime || !(e.getEntity() instanceof Player)) return;
        Player player = (Player) e.getEntity();

        // The team check is by name, so hiders with a bow are ignored.
        if (!seekerTeam.hasEntry(player.getName())) return;

        // Check if arrow restocking is enabled
        if (!arrowRestocking) return; // Do nothing if arrow restocking is disabled

        // Check if arrow was actually consumed
        Bukkit.getScheduler().runTaskLater(this, () -> {
            // Counted a tick later to see the inventory after the shot: 3 arrows become 2 and
            // refilling starts.
            int arrows = countArrows(player);
            if (arrows <= 2 && !arrowReplenishTasks.containsKey(player)) {
                startArrowReplenishment(player);
            }
        }, 1L);
    }

    /**
     * Records the death spot, then acts by role. Seekers are re-equipped a tick later, zombie-mode
     * hiders become seekers at once, and normal-mode hiders become spectators. When the last hider
     * is gone the round ends as a seeker win.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        Player player = e.getEntity();
        // Deaths outside a round are left alone.
        if (!isGameRunning) return;

        // Store death location
        deathLocations.put(player, player.getLocation());

        // Death spots are stored for seekers too but read only for hiders.
        if (seekerTeam != null && seekerTeam.hasEntry(player.getName())) {
            // Instant respawn for seekers with equipment restoration
            Bukkit.getScheduler().runTaskLater(this, () -> {
                // Checked again because the round may end or the player log off within the tick.
                if (isGameRunning && player.isOnline()) {
                    // Re-apply glowing for zombie seekers
                    if (mode.equals("zombie")) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 0, true, true));
                    }
                    // The respawn handler equips the seeker again after respawn. Both paths go
                    // through prepareSeeker, which empties the inventory first, so gear does not
                    // double.
                    prepareSeeker(player, isHidingTime); // Restoring equipment
                    if (!isHidingTime) {
                        player.sendMessage(getMessage("seeker_equipment_restored"));
                    }
                }
            }, 1L);
        } else if (hiders.contains(player)) {
            // Only players still in the hider list reach here, so a converted or removed hider who
            // dies again goes through the seeker branch or none.
            if (mode.equals("zombie")) {
                // In zombie mode, hider becomes a seeker when killed
                hiders.remove(player);
                // From now on the sidebar count, glow messages and refill logic treat them as a
                // seeker.
                seekers.add(player);
                seekerTeam.addEntry(player.getName());
                hiderTeam.removeEntry(player.getName());
                // Remove glowing and invisibility
                player.removePotionEffect(PotionEffectType.GLOWING);
                player.removePotionEffect(PotionEffectType.INVISIBILITY);
                // Once they respawn, the respawn handler equips them again because they are now on
                // the seeker team.
                prepareSeeker(player, false);
                // Apply glowing effect for zombie seekers
                player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 0, true, true));
                // The player's name fills {0} in the broadcast.
                broadcastMessage(getMessage("zombie_seeker_joined", player.getName()));
                player.sendMessage(getMessage("now_seeker"));
            } else {
                // Normal mode - hider becomes a spectator
                player.setGameMode(GameMode.SPECTATOR);
                // Teleport to death location after a tick to avoid default respawn
                Bukkit.getScheduler().runTaskLater(this, () -> {
                    // Read inside the delayed task, so a death spot cleared by endGame in the
                    // meantime skips the teleport.
                    Location deathLocation = deathLocations.get(player);
                    if (deathLocation != null) {
                        player.teleport(deathLocation);
                    }
                }, 1L);
                // Remove hider from the hider list and team
                hiders.remove(player);
                hiderTeam.removeEntry(player.getName());
            }

            // Checked in both modes, so in zombie mode the last conversion also ends the round.
            if (hiders.isEmpty()) {
                // endGame sees the empty list and shows the seeker-win title.
                endGame(false); // Seekers win (no hiders remain)
            }
        }
    }

    /**
     * Brings players who join mid-round into it and tells operators about a pending update. A
     * returning seeker, recognised by name on the seeker team, is re-equipped for the current
     * phase, and anyone else joins as a hider.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if (isGameRunning) {
            // The round's board is assigned at once, so the sidebar shows before the next redraw.
            player.setScoreboard(scoreboard);
            if (seekerTeam != null && seekerTeam.hasEntry(player.getName())) {
                // Handle reconnecting seeker. A rejoin is a new Player object, so it takes the
                // place of the old one in the seeker list.
                seekers.replaceAll(s -> s.getName().equals(player.getName()) ? player : s);
                // Equipped from scratch, so during hiding they are frozen where they logged back
                // in.
                prepareSeeker(player, isHidingTime);
                if (mode.equals("zombie")) {
                    player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 0, true, true));
                }
            } else {
                // Anyone else who joins mid-round becomes a hider, including a normal-mode hider
                // who died and reconnected.
                hiderTeam.addEntry(player.getName());
                // contains compares Player objects, so this only prevents a second add of the same
                // object.
                if (!hiders.contains(player)) hiders.add(player);
            }
        }
        // Runs whether or not a round is active.
        if (player.isOp() && updateChecker.isUpdateAvailable()) {
            String latestVersion = updateChecker.getLatestVersion();
            player.sendMessage(getMessage("update_available", latestVersion));
            TextComponent modrinthLink = new TextComponent(getMessage("update_modrinth_link"));
            modrinthLink.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://modrinth.com/plugin/hidenseek"));
            player.spigot().sendMessage(modrinthLink);
        }
    }

    /**
     * Seekers who quit stay in the seekers list and on the team, so their return goes through the
     * returning-seeker path in onPlayerJoin.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        // A hider who leaves is no longer counted, so the last hider out still lets the seekers
        // win. One who comes back joins as a hider again.
        if (isGameRunning && hiders.remove(e.getPlayer()) && hiders.isEmpty()) {
            // endGame then shows the seeker-win title.
            endGame(false); // Seekers win (no hiders remain)
        }
    }

    /**
     * Handles the hs subcommands for operators who are in-game, and replies to the sender as a
     * Player. Every path returns true, so Bukkit never prints the command's own usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Check if sender is an operator
        if (!sender.isOp()) {
            sender.sendMessage(getMessage("not_op"));
            return true;
        }

        // Checked after the op check, so a non-op console sender is refused as not_op.
        if (!(sender instanceof Player)) {
            sender.sendMessage(getMessage("only_players"));
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            sendUsage(player);
            return true;
        }

        switch (args[0].toLowerCase()) {
            // startGame reports its problems by broadcast, not to the caller.
            case "start":
                startGame();
                break;
            case "stop":
                // The same message is sent either way, so the caller cannot tell whether a round
                // was actually stopped.
                if (!isGameRunning) {
                    player.sendMessage(getMessage("game_stopped"));
                    break;
                }
                // A forced end announces no winner.
                endGame(true);
                player.sendMessage(getMessage("game_stopped"));
                break;
            case "setseeker":
                if (isGameRunning) {
                    player.sendMessage(getMessage("setseeker_during_game"));
                    return true;
                }
                // "hs setseeker" with no names leaves the current seekers unchanged.
                if (args.length < 2) {
                    player.sendMessage(getMessage("setseeker_usage"));
                    return true;
                }
                // Collect the new seekers; the current list is replaced only if at least one is valid
                List<Player> newSeekers = new ArrayList<>();
                // Each name after the subcommand must match a whole online name; partial names are
                // reported as not found.
                for (int i = 1; i < args.length; i++) {
                    Player target = getServer().getPlayerExact(args[i]);
                    if (target != null && target.isOnline()) {
                        // "hs setseeker Alex Alex" adds Alex once and reports the second entry as
                        // already added.
                        if (!newSeekers.contains(target)) {
                            newSeekers.add(target);
                            player.sendMessage(getMessage("seeker_added", target.getName()));
                        } else {
                            player.sendMessage(getMessage("seeker_already_added", target.getName()));
                        }
                    } else {
                        player.sendMessage(getMessage("player_not_found", args[i]));
                    }
                }
                // When every name fails, the previous seeker list stays in place.
                if (newSeekers.isEmpty()) {
                    player.sendMessage(getMessage("no_valid_seekers"));
                    return true;
                }
                // Replaces rather than adds, so each setseeker call states the full set of
                // seekers.
                seekers.clear();
                seekers.addAll(newSeekers);
                player.sendMessage(getMessage("current_seekers",
                        seekers.stream().map(Player::getName).collect(Collectors.joining("§7, §e"))));
                break;
            case "time":
                if (isGameRunning) {
                    player.sendMessage(getMessage("time_during_game"));
                    return true;
                }
                // Needs both the type and the number, as in "hs time game 10".
                if (args.length < 3) {
                    player.sendMessage(getMessage("time_usage"));
                    return true;
                }
                try {
                    // The value is in minutes: "hs time wait 2" stores 120 seconds.
                    int time = Integer.parseInt(args[2]) * 60;
                    // Zero or negative minutes take the same path as non-numbers and report
                    // invalid_time.
                    if (time <= 0) throw new NumberFormatException();
                    // Stored in memory and written to config.yml at once, so it survives restarts
                    // and applies from the next start.
                    if (args[1].equalsIgnoreCase("game")) {
                        gameTime = time;
                        config.set("GameTime", time);
                        saveConfig();
                        player.sendMessage(getMessage("game_time_set", args[2]));
                    } else if (args[1].equalsIgnoreCase("wait")) {
                        hidingTime = time;
                        config.set("HidingTime", time);
                        saveConfig();
                        player.sendMessage(getMessage("wait_time_set", args[2]));
                    } else {
                        player.sendMessage(getMessage("invalid_time_type"));
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(getMessage("invalid_time"));
                }
                break;
            case "mode":
                if (isGameRunning) {
                    player.sendMessage(getMessage("mode_during_game"));
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(getMessage("mode_usage"));
                    player.sendMessage(getMessage("mode_available"));
                    player.sendMessage(getMessage("mode_normal"));
                    player.sendMessage(getMessage("mode_zombie"));
                    return true;
                }
                // The mode is kept in memory only and returns to normal after a restart.
                String newMode = args[1].toLowerCase();
                if (newMode.equals("normal")) {
                    mode = newMode;
                    player.sendMessage(getMessage("mode_normal_set"));
                    // The rules are a list under messages, sent line by line with colour codes
                    // translated.
                    for (String rule : lang.getStringList("messages.mode_normal_rules")) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', rule));
                    }
                } else if (newMode.equals("zombie")) {
                    mode = newMode;
                    player.sendMessage(getMessage("mode_zombie_set"));
                    for (String rule : lang.getStringList("messages.mode_zombie_rules")) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', rule));
                    }
                } else {
                    player.sendMessage(getMessage("invalid_mode"));
                    player.sendMessage(getMessage("mode_normal"));
                    player.sendMessage(getMessage("mode_zombie"));
                }
                break;
            case "glowing":
                // Unlike the other settings, glowing can be changed during a round. The glowing
                // timer starts only when hiding ends, so turning it on mid-seeking waits for the
                // next round, and an already scheduled timer keeps its old interval.
                if (args.length < 2) {
                    player.sendMessage(getMessage("glowing_usage"));
                    return true;
                }
                // Any value other than "on", such as "yes", turns glowing off.
                glowingEnabled = args[1].equalsIgnoreCase("on");
                config.set("GlowingEnabled", glowingEnabled);
                // The optional third argument is the interval in seconds, as in "hs glowing on
                // 30".
                if (args.length >= 3) {
                    try {
                        int interval = Integer.parseInt(args[2]);
                        if (interval <= 0) throw new NumberFormatException();
                        glowingInterval = interval;
                        config.set("GlowingInterval", glowingInterval);
                    } catch (NumberFormatException e) {
                        player.sendMessage(getMessage("invalid_glowing_interval"));
                        // Returning here skips saveConfig, but glowingEnabled and the in-memory
                        // config already hold the new on/off value.
                        return true;
                    }
                }
                saveConfig();
                player.sendMessage(getMessage("glowing_status",
                        glowingEnabled ? "§aON §7(every §e" + glowingInterval + "s§7)" : "§cOFF"));
                break;
            case "reload":
                reloadConfig(); // getConfig alone keeps the copy read at enable
                // Fields are refreshed from the reread file, and the language is reloaded next
                // because its file name depends on Language.
                loadConfig();
                loadLanguage(); // Reload language file
                // A new board is built so a changed title shows, and the next line assigns it to
                // everyone.
                setupScoreboard(); // Re-setup scoreboard with new title
                getServer().getOnlinePlayers().forEach(p -> p.setScoreboard(scoreboard));
                player.sendMessage(getMessage("config_reloaded"));
                getLogger().info("Reloaded config and language files successfully");
                break;
            default:
                player.sendMessage(getMessage("usage"));
                sendUsage(player);
                break;
        }
        return true;
    }

    private void sendUsage(Player player) {
        player.sendMessage(getMessage("usage"));
        player.sendMessage(getMessage("usage_start"));
        player.sendMessage(getMessage("usage_stop"));
        player.sendMessage(getMessage("usage_setseeker"));
        player.sendMessage(getMessage("usage_time"));
        player.sendMessage(getMessage("usage_mode"));
        player.sendMessage(getMessage("usage_glowing"));
        player.sendMessage(getMessage("usage_reload"));
    }

    /**
     * Suggests completions to operators only: subcommands for the first argument, then fixed
     * options or online names.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        if (!sender.isOp()) return Collections.emptyList();

        if (args.length == 1) {
            // Filtered by prefix: "s" gives start, stop and setseeker.
            return Arrays.asList("start", "stop", "setseeker", "time", "mode", "glowing", "reload").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }

        if (args.length >= 2) {
            switch (args[0].toLowerCase()) {
                case "setseeker":
                    // Every argument after setseeker completes to online names, matched on the
                    // last word typed.
                    return getOnlinePlayerNames(args[args.length - 1]);
                case "time":
                    // time, mode and glowing complete only their second argument; the numeric
                    // third gets no suggestions.
                    if (args.length == 2) return filterCompletions(args[1], "game", "wait");
                    break;
                case "mode":
                    if (args.length == 2) return filterCompletions(args[1], "normal", "zombie");
                    break;
                case "glowing":
                    if (args.length == 2) return filterCompletions(args[1], "on", "off");
                    break;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Case-insensitive prefix match: "al" matches "Alex".
     */
    private List<String> getOnlinePlayerNames(String input) {
        return getServer().getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(input.toLowerCase()))
                .collect(Collectors.toList());
    }

    /**
     * The options are lower case, so lowering the input makes the match case-insensitive: "ZO"
     * gives zombie.
     */
    private List<String> filterCompletions(String input, String... options) {
        return Arrays.stream(options)
                .filter(s -> s.startsWith(input.toLowerCase()))
                .collect(Collectors.toList());
    }
}
