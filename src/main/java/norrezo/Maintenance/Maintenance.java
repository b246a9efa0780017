package norrezo.Maintenance;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin to easily enable/disable maintenance mode on a server.
 * This disables players from joining a server temporarily.
 *
 * You must have the permission "maintenance.admin" to manage maintenance mode.
 */
public class Maintenance extends JavaPlugin {
    //bullshit fields
    protected Maintenance plugin;    //instance of the Plugin class
    protected Config config;         //instance of our config class
    //listeners
    protected CustomPlayerListener playerListener;
    //bullshit fields
    protected static final Logger logger = Logger.getLogger("Minecraft");
    protected String chatPrefix;     //String which appears in front of a chat message.
    //data fields
    protected boolean isActive =false;   //flag which indicates whether maintenance mode is active or not.

    /**
     * method used to print output to the logger.
     * @param text: string which is sent to the log.
     * @param type: integer between 0 and 2 to indicate the severity of the message.
     *              0 for normal messages, 1 for warnings, 2 for critical errors.
     */
    protected void print(String text, int type) {
        // Any type other than 0 or 1 is logged as severe.
        PluginDescriptionFile pdf = this.getDescription();
        if (type==0) {
            logger.info( "[" + pdf.getName() + "] " + text );
        } else if (type==1) {
            logger.warning( "[" + pdf.getName() + "] " + text );
        } else {
            logger.severe( "[" + pdf.getName() + "] " + text );
        }
    }

    /**
     * called when the plugin is disabled. Saves the config.
     */
    @Override
    public void onDisable() {
        // Whatever the values are in memory at shutdown is persisted, including defaults that
        // never came from the file, unless that file could not be read.
        config.saveConfig();
        print("Shutdown.", 0);
    }

    /**
     * called when the plugin is enabled by the bukkit system.
     * initializes all variables and creates listeners.
     */
    @Override
    public void onEnable() {
        config = new Config(this);
        // The config must be loaded before the listener is created and registered, because kicks
        // read its fields.
        config.loadConfig();
        playerListener = new CustomPlayerListener(this, config);
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(playerListener, this);
        //create some usual metadata for later use.

        PluginDescriptionFile pdf = this.getDescription();
        // Stays null until onEnable reaches this line. Messages sent before then start with
        // "null".
        chatPrefix = ChatColor.BLUE + "[" + pdf.getName() + "] " + ChatColor.WHITE;
        print("Version " + pdf.getVersion() + " loaded.", 0);
    }

    /**
     * event handler for commands.
     * @param sender the instance of the sender.
     * @param command the instance of the command.
     * @param label the name of the command.
     * @param args the command arguments; the first one selects the subcommand.
     * @return false if the usage should be shown, true otherwise.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only "maint" is handled. Any other label falls through to return true.
        if (label.equalsIgnoreCase("maint")) {
            //lets see whether player does have the needed permission for maint mode
            if (!sender.hasPermission("maintenance.admin")) {
                sender.sendMessage(chatPrefix + config.str_noPerm);
            } else {
                // Returning false makes Bukkit show the command's usage text.
                if (args.length==0)
                    return false;
                String cmd = args[0];
                if (cmd.equalsIgnoreCase("help")) {
                    sender.sendMessage(chatPrefix);
                    if (isActive) {
                        sender.sendMessage("Maintenance Mode is currently " + ChatColor.RED + "ENABLED.");
                    } else {
                        sender.sendMessage("Maintenance Mode is currently disabled.");
                    }
                    sender.sendMessage("/maint enable - Enable Maintenance Mode.");
                    sender.sendMessage("/maint disable - Disable Maintenance Mode.");
                    sender.sendMessage("/maint delay - Starts MM in x seconds (as in config).");
                } else if (cmd.equalsIgnoreCase("delay")) {
                    print(sender.getName() + " invoked a Maintenance delay thread.", 0);
                    //start the delayed maintenance thread
                    ShutdownThread t = new ShutdownThread(this, config.iDelay);
                    t.start();
                }  else if (cmd.equalsIgnoreCase("enable")) {
                    // isActive must be set before kicking, because doKickPlayer skips everyone
                    // while it is false.
                    isActive =true;
                    sender.sendMessage(chatPrefix + config.str_enabled);
                    print(sender.getName() + " enabled Maintenance Mode!", 0);
                    playerListener.kickAllPlayers();
                }  else if (cmd.equalsIgnoreCase("disable")) {
                    isActive =false;
                    sender.sendMessage(chatPrefix + config.str_disabled);
                    print(sender.getName() + " disabled Maintenance Mode.", 0);
                } else {
                    return false;
                }
            }
        }
        // Also returned when the permission check fails, so no usage text is shown in that case.
        return true;
    }
}
