// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard board;
    private final String name;
    final String displayName;
    final Map<String, Score> scores = new LinkedHashMap<>();
    DisplaySlot slot;

    Objective(Scoreboard board, String name, String displayName) {
        this.board = board;
        this.name = name;
        this.displayName = displayName;
    }

    public void unregister() {
        // The objective stays usable afterwards, unlike Bukkit, which throws IllegalStateException
        // on later calls.
        board.objectives.remove(name);
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, key -> new Score());
    }
}
