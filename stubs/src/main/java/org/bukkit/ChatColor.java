// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), BLUE('9');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    /** Turns altColorChar followed by a colour (0-9, a-f) or format (k-o, r) code into a § code. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** The text without its § codes, as the console prints it. */
    public static String stripColor(String text) {
        // Removes § with any following character, whereas Bukkit removes only valid colour codes.
        return text.replaceAll("§.", "");
    }
}
