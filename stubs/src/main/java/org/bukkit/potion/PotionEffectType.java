// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit.potion;

/**
 * An enum here, while Bukkit's PotionEffectType is a class with constant fields.
 */
public enum PotionEffectType {
    BLINDNESS, SLOWNESS, WEAKNESS, SPEED, GLOWING, INVISIBILITY
}
