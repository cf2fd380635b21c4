// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

/** One player's session: joining again makes a new Player. */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final List<String> received = new ArrayList<>();
    private final Spigot spigot = new Spigot();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Scoreboard scoreboard;
    private boolean op;
    private boolean online = true;
    private int teleports;

    public Player(Server server, String name, World world, Location location) {
        this.server = server;
        this.name = name;
        this.world = world;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title: " + title + " / " + subtitle);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /** A copy: changing it does not move the player. */
    public Location getLocation() {
        return location.clone();
    }

    /**
     * Always succeeds and fires no PlayerTeleportEvent; Bukkit can refuse or cancel a teleport and
     * then returns false.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        teleports++;
        return true;
    }

    public int getTeleportCount() {
        return teleports;
    }

    public World getWorld() {
        return world;
    }

    /** No physics here: nothing moves by itself. */
    public void setVelocity(Vector velocity) {
    }

    /**
     * Ignored here; in Bukkit it sets the fall distance that decides fall damage on landing.
     */
    public void setFallDistance(float distance) {
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        // Replaces any effect of the type outright; in the game a weaker effect does not override
        // a stronger one.
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** One tick off every effect; those that run out end. */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> effect.withDuration(effect.getDuration() - 1));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }

    public Scoreboard getScoreboard() {
        // Null until set; Bukkit gives each player the main scoreboard from the start.
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Spigot spigot() {
        return spigot;
    }

    /** What reached this player's screen, in order, without colour codes. */
    public List<String> getReceived() {
        return received;
    }

    private void receive(String text) {
        server.print("[" + name + "] " + text);
        received.add(ChatColor.stripColor(text));
    }

    public class Spigot {
        public void sendMessage(BaseComponent component) {
            receive(text(component));
        }

        public void sendMessage(ChatMessageType type, BaseComponent component) {
            receive((type == ChatMessageType.ACTION_BAR ? "action bar: " : "") + text(component));
        }

        private String text(BaseComponent component) {
            ClickEvent click = component.getClickEvent();
            return component.toPlainText() + (click == null ? "" : " <" + click.getValue() + ">");
        }
    }
}
