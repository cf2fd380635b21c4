// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;

public class Team {
    public enum Option { NAME_TAG_VISIBILITY }

    public enum OptionStatus { NEVER }

    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private ChatColor color;
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    public void addEntry(String entry) {
        // An entry already in another team stays there too, while Bukkit moves it into this one.
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    /** A copy, so callers may remove entries while walking it. */
    public Set<String> getEntries() {
        return new LinkedHashSet<>(entries);
    }

    public void unregister() {
        board.teams.remove(name);
    }

    @Override
    public String toString() {
        return name + " " + color.name() + " " + options;
    }
}
