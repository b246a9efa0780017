// Stand-in for the Bukkit API (no registry serves it): a command that plugin.yml declares.
package org.bukkit.command;

public class Command {
    /** The usage line from plugin.yml, shown when onCommand returns false. */
    public final String usage;

    public Command(String usage) {
        this.usage = usage;
    }
}
