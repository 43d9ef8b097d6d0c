// Stand-in for the Bukkit API.
package org.bukkit;

/**
 * Only four of Bukkit's colours exist here.
 */
public enum ChatColor {
    RED('c'), GREEN('a'), GOLD('6'), DARK_RED('4');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
