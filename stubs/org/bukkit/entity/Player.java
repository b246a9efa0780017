// Stand-in for the Bukkit API (no registry serves it): an online player of the stand-in Server.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final Set<String> permissions;

    public Player(Server server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.show("[" + name + "] " + message);
    }

    /** Takes the player off the server's online players. */
    public void kickPlayer(String reason) {
        server.kick(this, reason);
    }
}
