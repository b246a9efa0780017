package norrezo.Maintenance;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class CustomPlayerListener implements Listener {

    //fields
    public static Maintenance plugin;
    /**
     * Static, so each new listener replaces these for all instances. They must be set before any
     * join event or kick.
     */
    public static Config config;

    /**
     * constructor for player listener class.
     * @param instance instance of main plugin class.
     * @param configinst instance to configuration class.
     */
    public CustomPlayerListener(Maintenance instance, Config configinst) {
        plugin = instance;
        config = configinst;
    }

    /**
     * event handler. This is the body of the listener object.
     * Checks if players are to be kicked when they join the server.
     * @param event PlayerJoinEvent
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        doKickPlayer(player);
    }

    /**
     * called when maintenance is enabled, will kick all players currently online.
     */
    protected void kickAllPlayers() {
        Player[] players = plugin.getServer().getOnlinePlayers();
        for (int i = 0; i < players.length; i++) {
            doKickPlayer(players[i]);
        }
    }

    /**
     * handles kicking a player.
     * @param player instance of player who is to be kicked.
     */
    protected void doKickPlayer(Player player) {
        // Does nothing unless maintenance mode is active, so joins outside maintenance are never
        // kicked.
        if (plugin.isActive) {
            if (canKickPlayer(player)) {
                if (config.bShowKicksLog) {
                    plugin.print("Auto-Kicking " + player.getDisplayName(), 0);
                }
                player.kickPlayer(config.str_kickMsg);
            }
        }
    }

    /**
     * checks if player should be kicked.
     * @param player instance of the current player.
     * @return status whether player should be kicked or not.
     */
    protected boolean canKickPlayer(Player player) {
        // This permission exempts a player from both join kicks and kickAllPlayers.
        if (player.hasPermission("maintenance.safe")) {
            return false; //save player from being kicked.
        } else {
            return true; //kick them all.
        }
    }
}
