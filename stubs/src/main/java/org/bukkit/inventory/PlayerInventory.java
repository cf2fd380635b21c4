// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/** 36 slots and the four armour slots. */
public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private final ItemStack[] armor = new ItemStack[4];

    public void clear() {
        Arrays.fill(contents, null);
        Arrays.fill(armor, null);
    }

    public void setHelmet(ItemStack item) {
        armor[0] = item;
    }

    public void setChestplate(ItemStack item) {
        armor[1] = item;
    }

    public void setLeggings(ItemStack item) {
        armor[2] = item;
    }

    public void setBoots(ItemStack item) {
        armor[3] = item;
    }

    /** Helmet, chestplate, leggings, boots; null where nothing is worn. */
    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    /** Fills stacks of the same kind first, then empty slots; what does not fit is lost. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            int max = item.getType().getMaxStackSize();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                ItemStack here = contents[slot];
                // Material alone decides the match; Bukkit stacks only items that are similar,
                // meta included.
                if (here != null && here.getType() == item.getType() && here.getAmount() < max) {
                    int moved = Math.min(left, max - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = new ItemStack(item.getType(), Math.min(left, max));
                    contents[slot].setItemMeta(item.getItemMeta());
                    left -= contents[slot].getAmount();
                }
            }
        }
    }

    /** Takes the given amount of the item's material out of the slots. */
    public void removeItem(ItemStack item) {
        int left = item.getAmount();
        for (int slot = 0; slot < contents.length && left > 0; slot++) {
            ItemStack here = contents[slot];
            // Material alone decides here too; Bukkit also compares meta when removing.
            if (here != null && here.getType() == item.getType()) {
                int taken = Math.min(left, here.getAmount());
                here.setAmount(here.getAmount() - taken);
                left -= taken;
                if (here.getAmount() == 0) contents[slot] = null;
            }
        }
    }

    /** A copy of the slots, with null where a slot is empty. */
    public ItemStack[] getContents() {
        // Only the 36 storage slots; Bukkit's getContents for a player also holds armour and
        // off-hand.
        return contents.clone();
    }

    public boolean contains(Material material) {
        return Arrays.stream(contents).anyMatch(item -> item != null && item.getType() == material);
    }
}
