// Stand-in for the Bukkit API (no registry serves it): the priorities that the plug-in names.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGH
}
