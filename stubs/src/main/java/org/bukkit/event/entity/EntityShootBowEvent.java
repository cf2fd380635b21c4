// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/** Only players shoot in the stand-in. */
public class EntityShootBowEvent {
    private final Player shooter;

    public EntityShootBowEvent(Player shooter) {
        this.shooter = shooter;
    }

    public Player getEntity() {
        return shooter;
    }
}
