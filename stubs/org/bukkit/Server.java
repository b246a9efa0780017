// Stand-in for Bukkit's Server and for the Minecraft server itself (neither can be had here): it
// loads the plug-in that plugin.yml on the classpath names, enables it, lets players join and type
// commands on a console, and disables it at stop. Start: mvn -q compile exec:java
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Thread thread = Thread.currentThread();
    private volatile boolean stopped;
    private final Map<String, Command> commands = new HashMap<>();
    private final PrintStream out;
    private final JavaPlugin plugin;

    /** The console: it holds every permission and reads its messages as plain text. */
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            show(message);
        }
    };

    /** Loads the plug-in with its data folder in folder/plugins; out shows what players and the console see. */
    @SuppressWarnings("unchecked")
    public Server(File folder, PrintStream out) throws Exception {
        this.out = out;
        Map<String, Object> yml;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
        declared.forEach((label, command) -> commands.put(label, new Command((String) command.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        plugin.init(this, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(plugins, name));
    }

    public void enable() {
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    public Player[] getOnlinePlayers() {
        return players.toArray(new Player[0]);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void broadcastMessage(String message) {
        for (Player player : players) {
            player.sendMessage(message);
        }
        show(message);
    }

    public void show(String text) {
        out.println(text);
    }

    /** As on a real server, a kick from another thread than the one that made the server fails. */
    public void kick(Player player, String reason) {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Asynchronous player kick");
        }
        players.remove(player);
        show(player.getName() + " was kicked: " + reason);
    }

    /** Player name joins with these permissions; the plug-in's listeners hear of it. */
    public void join(String name, String... permissions) {
        Player player = new Player(this, name, Set.of(permissions));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Hands "label args..." (a leading slash is dropped) to the plug-in that declares the label. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.usage.replace("<command>", words[0]));
        }
    }

    /** One console line: "join NAME [PERMISSION...]", "NAME /LABEL [ARGS...]" or "LABEL [ARGS...]". */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+", 2);
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].equals("join") && words.length > 1) {
            String[] joining = words[1].split("\\s+");
            join(joining[0], Arrays.copyOfRange(joining, 1, joining.length));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            Player player = players.stream().filter(p -> p.getName().equals(words[0])).findFirst().orElse(null);
            if (player == null) {
                show(words[0] + " is not online");
            } else {
                dispatch(player, words[1]);
            }
        } else {
            dispatch(console, line);
        }
    }

    /** Reads console lines until "stop" or the end of input, then disables the plug-in. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(System.getProperty("user.dir")), System.out);
        server.enable();
        new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().takeWhile(line -> !line.trim().equals("stop"))
                    .forEach(line -> server.scheduler.runTask(server.plugin, () -> server.handle(line)));
            server.scheduler.runTask(server.plugin, () -> server.stopped = true);
        }).start();
        while (!server.stopped) {
            server.scheduler.tick();
        }
        server.disable();
    }
}
