// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

/**
 * The server: one world without blocks, no network, no clients. Besides the API the plug-in
 * calls, it has the host's actions (join, commands, moves, shots, deaths, ticks) that the
 * console and the tests use.
 */
public class Server {
    private final File folder;
    private final PrintStream out;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final Set<String> dead = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }
    };
    private JavaPlugin plugin;

    /** A server whose plugins/ folder lies in folder; what it shows is printed on out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    /** The online player of that name, in any case, or null. */
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void broadcastMessage(String message) {
        // Returns nothing and also records an uncoloured copy for each player, whereas Bukkit's
        // broadcastMessage returns the number of recipients.
        print("[broadcast] " + message);
        players.values().forEach(player -> player.getReceived().add(ChatColor.stripColor(message)));
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    /** Loads the plug-in whose plugin.yml the loader holds, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, IOException {
        plugin = JavaPlugin.load(this, loader, new File(folder, "plugins"));
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    private Location spawn() {
        return new Location(0, 64, 0);
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name), () -> name + " is not online");
    }

    public Player join(String name) {
        if (players.containsKey(name)) throw new IllegalArgumentException(name + " is online already");
        Player player = new Player(this, name, world, spawn());
        player.setOp(operators.contains(name));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = player(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        players.remove(name);
        dead.remove(name);
    }

    public void op(String name) {
        operators.add(name);
        if (players.containsKey(name)) players.get(name).setOp(true);
    }

    /** The player NAME, or the console where name is null, types line, such as "/hs start". */
    public void command(String name, String line) {
        String[] words = line.trim().substring(1).split("\\s+");
        CommandSender sender = name == null ? console : player(name);
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last word of line; a trailing space completes an empty word. */
    public List<String> tab(String name, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(player(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** NAME walks to x y z, unless a handler teleports them elsewhere. */
    public void move(String name, double x, double y, double z) {
        Player player = player(name);
        Location to = new Location(x, y, z).setDirection(player.getLocation().getDirection());
        int teleports = player.getTeleportCount();
        pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
        // Only a teleport by a handler stops the walk. The event's cancelled state is never read,
        // whereas Bukkit moves a player back when a move event is cancelled.
        if (player.getTeleportCount() == teleports) player.teleport(to);
    }

    /** One arrow leaves the inventory, none with an Infinity bow. */
    public void shoot(String name) {
        Player player = player(name);
        PlayerInventory inventory = player.getInventory();
        ItemStack bow = Arrays.stream(inventory.getContents())
                .filter(item -> item != null && item.getType() == Material.BOW).findFirst().orElse(null);
        if (bow == null || !inventory.contains(Material.ARROW)) throw new IllegalArgumentException(name + " has no bow and arrow");
        // The arrow is removed before the event, and a cancel by a handler is ignored; in Bukkit,
        // cancelling EntityShootBowEvent keeps the arrow.
        if (!bow.getItemMeta().getEnchants().containsKey(Enchantment.INFINITY)) inventory.removeItem(new ItemStack(Material.ARROW, 1));
        pluginManager.callEvent(new EntityShootBowEvent(player));
    }

    /** NAME dies where standing: the items drop and the effects end. NAME stays dead until respawn. */
    public void kill(String name) {
        Player player = player(name);
        if (!dead.add(name)) throw new IllegalArgumentException(name + " is dead already");
        pluginManager.callEvent(new PlayerDeathEvent(player));
        // Items are cleared after the event rather than dropped into the world as in Bukkit, and
        // no handler can keep them.
        clear(player);
    }

    /** NAME clicks Respawn and comes back with a new body: what was given to the dead one is gone. */
    public void respawn(String name) {
        Player player = player(name);
        if (!dead.remove(name)) throw new IllegalArgumentException(name + " is not dead");
        clear(player);
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, spawn());
        pluginManager.callEvent(respawn);
        player.teleport(respawn.getRespawnLocation());
    }

    private static void clear(Player player) {
        player.getInventory().clear();
        player.getActivePotionEffects().forEach(effect -> player.removePotionEffect(effect.getType()));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            players.values().forEach(Player::tickEffects);
            scheduler.tick();
        }
    }

    /** Prints and returns what NAME has: game mode, place, team, effects, items and sidebar. */
    public List<String> look(String name) {
        Player player = player(name);
        Scoreboard board = player.getScoreboard();
        Team team = board == null ? null : board.getEntryTeam(name);
        List<String> lines = new ArrayList<>();
        lines.add(name + ": " + player.getGameMode() + " at " + player.getLocation() + (team == null ? "" : ", team " + team));
        lines.add("  effects: " + player.getActivePotionEffects());
        lines.add("  inventory: " + Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList());
        lines.add("  armour: " + Arrays.stream(player.getInventory().getArmorContents()).filter(Objects::nonNull).toList());
        if (board != null) board.getSidebar().forEach(line -> lines.add("  | " + line));
        lines.replaceAll(ChatColor::stripColor);
        lines.forEach(line -> print("[look] " + line));
        return lines;
    }
}
