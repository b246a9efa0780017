package norrezo.Maintenance;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Thread which warns all players of imminent maintenance mode.
 * Uses plugin methods to kick all remaining players and enables
 * maintenance mode with <code>Maintenance.isActive</code>, all on the server thread.
 */
public class ShutdownThread extends Thread {

    Maintenance plugin;
    long delay;

    /**
     * construct a new thread to be used.
     * @param instance is an instance to the parent plugin.
     * @param lDelay is the delay until the server goes into maint mode.
     */
    ShutdownThread(Maintenance instance, long lDelay) {
        plugin = instance;
        delay = lDelay;
    }

    /**
     * entry point for the thread. This method does the whole work.
     */
    @Override
    public void run() {
        // With the default 120000 ms it announces 120, waits 60 s, announces 60, waits 30 s,
        // announces 30, then waits 30 s. That totals the full delay, except for remainders lost in
        // integer division.
        BukkitScheduler scheduler = plugin.getServer().getScheduler();
        scheduler.runTask(plugin, () -> plugin.getServer().broadcastMessage(ChatColor.LIGHT_PURPLE + plugin.config.str_delayMsg.replaceAll("<SEC>", String.valueOf(delay / 1000L))));
        try {
            sleep(delay / 2L);
            scheduler.runTask(plugin, () -> plugin.getServer().broadcastMessage(ChatColor.LIGHT_PURPLE + plugin.config.str_delayMsg.replaceAll("<SEC>", String.valueOf(delay / 2L / 1000L))));
            sleep(delay / 2L / 2L);
            scheduler.runTask(plugin, () -> plugin.getServer().broadcastMessage(ChatColor.LIGHT_PURPLE + plugin.config.str_delayMsg.replaceAll("<SEC>", String.valueOf(delay / 2L / 2L / 1000L))));
            sleep(delay / 2L / 2L);
        } catch (InterruptedException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, null, ex);
            // If interrupted, maintenance mode is not enabled.
            return; //exit the thread.
        }
        // Set before kickAllPlayers, since doKickPlayer only kicks while isActive is true.
        scheduler.runTask(plugin, () -> {
            plugin.isActive = true;
            plugin.print("Maintenance mode enabled.", 0);
            plugin.playerListener.kickAllPlayers();
        });
    }
}
