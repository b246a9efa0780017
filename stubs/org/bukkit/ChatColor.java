// Stand-in for the Bukkit API (no registry serves it): only the colours that the plug-in uses.
package org.bukkit;

public enum ChatColor {
    BLUE('9'), WHITE('f'), RED('c'), LIGHT_PURPLE('d');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** The colour code as Bukkit chat writes it. */
    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
