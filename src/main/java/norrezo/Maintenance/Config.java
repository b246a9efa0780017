package norrezo.Maintenance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Configuration class for persistent storage.
 */
public class Config {

    //instance of FileConfiguration which interprets the file.
    protected FileConfiguration config;
    //instance of main class
    protected Maintenance plugin;
    //values read from the config file.
    protected String str_kickMsg;	   //Message displayed when player is kicked.
    protected String str_enabled;	   //Message displayed when Maint mode enabled.
    protected String str_disabled;	   //Message displayed when Maint mode disabled.
    protected String str_noPerm;
    protected String str_delayMsg;         //Message displayed during Thread sleep periods.
    protected long iDelay;		   //delay until server goes into maint mode.
    protected boolean bShowKicksLog;       //if kicks should be shown in server log.
    protected boolean bUnreadable;         //if the file could not be read, so saving would lose it.

    //actual file
    protected File configFile;

    /**
     * constructor.
     * @param _plugin instance of main plugin class.
     */
    public Config(Maintenance _plugin) {
        plugin = _plugin;
    }

    /**
     * loads the config into memory. Language strings and functional
     * variables are read separately.
     */
    protected void loadConfig() {
        // Shared by the folder and file steps below. It only decides whether a "created" message
        // is logged.
        boolean created = false; //used for data folder and file
        //after reload, make sure the data folder is still here.
        File dataFolder = plugin.getDataFolder();
        if (!dataFolder.exists()) {
            created = dataFolder.mkdir();
            if (created) {
                plugin.print("Created config folder!", 0);
            }
        }

        configFile = new File(dataFolder.getPath() + File.separator + "config.yml");
        //after reload, make sure configfile is still there.
        if (!configFile.exists()) {
            try {
                // A newly created file is empty, so every read below falls back to its default
                // value.
                created = configFile.createNewFile();
            } catch (IOException e) {
                created = false;
                plugin.print("Could not create config file!", 2);
            }
            if (created) {
                plugin.print("Config file created!", 0);
            }
        }

        // Failures are only logged and loading continues. Keys that could not be read then take
        // the defaults below.
        config = plugin.getConfig();
        try {
            config.load(configFile);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Config.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            bUnreadable = true;
            Logger.getLogger(Config.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvalidConfigurationException ex) {
            bUnreadable = true;
            Logger.getLogger(Config.class.getName()).log(Level.SEVERE, null, ex);
        }

        //default language values
        str_kickMsg = config.getString("Maintenance.lang.kickMsg", "This server is in maintenance mode. Please check back later.");
        str_enabled = config.getString("Maintenance.lang.enabled", "Maintenance mode enabled.");
        str_disabled = config.getString("Maintenance.lang.disabled", "Maintenance mode disabled.");
        str_noPerm = config.getString("Maintenance.lang.noPerm", "You don't have permission to do that.");
        str_delayMsg = config.getString("Maintenance.lang.delay", "[Server] Going into maintenance mode in <SEC> seconds.");
        //functional variables
        iDelay = config.getLong("Maintenance.threadDelay", 120000L);
        bShowKicksLog = config.getBoolean("Maintenance.kicksInLog", true);
    }

    /**
     * Attempts to save the config file, values will be copied to configFile from memory.
     * Also useful to write the default values.
     */
    protected void saveConfig() {
        // Writes the current in-memory values. This fills an empty or partial file with every key,
        // including defaults. A file that could not be read is left as it is.
        if (bUnreadable) {
            return;
        }
        config.set("Maintenance.lang.kickMsg", str_kickMsg);
        config.set("Maintenance.lang.enabled", str_enabled);
        config.set("Maintenance.lang.disabled", str_disabled);
        config.set("Maintenance.lang.noPerm", str_noPerm);
        config.set("Maintenance.lang.delay", str_delayMsg);
        config.set("Maintenance.threadDelay", iDelay);
        config.set("Maintenance.kicksInLog", bShowKicksLog);
        try {
            config.save(configFile);
        } catch (IOException ex) {
            Logger.getLogger(Config.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Used to get a String from configFile.
     * @param id section to be read.
     * @param def default value if file has no such value.
     * @return the String, either default or as in file.
     */
    protected String getLangString(String id, String def) {
        // Reads the loaded configuration directly, not the cached str_ fields, so it sees values
        // set since the load.
        return config.getString(id, def);
    }

    /**
     * Used to read a boolean value from config.
     * @param id section to be read.
     * @param def default value if file has no such value.
     * @return the boolean, either default or as in file.
     */
    protected boolean getBool(String id, boolean def) {
        return config.getBoolean(id, def);
    }
}
