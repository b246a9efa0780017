/*
 * Runs the Maintenance plug-in end to end through the test Server and checks its effects on
 * output, logs, online players and config.yml. Each test may first write config.yml into a fresh
 * temporary folder, then builds and enables the server in start. It then feeds console lines to
 * handle and asserts on three things: the printed text in shown, the root-logger records in log,
 * and the names online returns. start must run before handle, online or disable, because server is
 * null until then.
 */
package norrezo.Maintenance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Runs the plug-in as the stand-in server loads it, feeding console lines as a user types them. */
class MaintenanceTest {
    /**
     * The kick message expected whenever the config gives no kickMsg of its own.
     */
    private static final String KICK = "This server is in maintenance mode. Please check back later.";

    /**
     * JUnit gives every test a new empty folder, so each start sees only the config.yml that test
     * wrote.
     */
    @TempDir
    File folder;
    /**
     * Everything the server prints: player messages as "[name] text", console and kick lines
     * without a prefix.
     */
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * SimpleFormatter's default layout puts "LEVEL: message" on each record's second line, which
     * is why the checks look for "INFO: [Maintenance] ...".
     */
    private final StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
    private Server server;

    @BeforeEach
    void listen() {
        // Records that propagate to the root logger land in log; the handler is removed after each
        // test so handlers do not pile up on the shared root logger.
        Logger.getLogger("").addHandler(handler);
    }

    @AfterEach
    void stopListening() {
        Logger.getLogger("").removeHandler(handler);
    }

    private File configFile() {
        // The server puts a plug-in's data folder under folder/plugins/<name from plugin.yml>, and
        // the tests expect that name to be Maintenance.
        return new File(folder, "plugins/Maintenance/config.yml");
    }

    /** Writes config.yml first when it is given, then loads and enables the plug-in. */
    private void start(String config) throws Exception {
        // null writes no file, so the plug-in must create its own; mkdirs is needed because
        // Files.writeString does not create missing folders.
        if (config != null) {
            configFile().getParentFile().mkdirs();
            Files.writeString(configFile().toPath(), config);
        }
        // Autoflush makes every println reach the buffer at once, so shown() is current after each
        // handle.
        server = new Server(folder, new PrintStream(shown, true, StandardCharsets.UTF_8));
        server.enable();
    }

    private String shown() {
        return shown.toString(StandardCharsets.UTF_8);
    }

    private boolean wasLogged(String text) {
        // StreamHandler buffers records, so without the flush the latest ones may be missing from
        // log.
        handler.flush();
        return log.toString(StandardCharsets.UTF_8).contains(text);
    }

    private String[] online() {
        // Names come back in join order, because the server keeps players in a list.
        return Arrays.stream(server.getOnlinePlayers()).map(Player::getName).toArray(String[]::new);
    }

    @Test
    void enableOnAnEmptyFolderMakesTheConfigFile() throws Exception {
        start(null);
        assertTrue(configFile().isFile());
        assertTrue(wasLogged("INFO: [Maintenance] Version 1.0 loaded."));
    }

    @Test
    void valuesInTheConfigFileAreUsedAndDisableWritesEveryKey() throws Exception {
        // Only kickMsg and kicksInLog are given; every other key is missing, so disable must write
        // the defaults back.
        start("Maintenance:\n  lang:\n    kickMsg: Back soon\n  kicksInLog: false\n");
        server.handle("maint enable");
        server.handle("join bob");
        assertTrue(shown().contains("bob was kicked: Back soon"));
        assertFalse(wasLogged("[Maintenance] Auto-Kicking bob"));

        server.disable();
        assertTrue(wasLogged("[Maintenance] Shutdown."));
        // The file is read back with SnakeYAML directly, so the check does not depend on how the
        // plug-in reads it.
        Map<String, Map<String, Object>> saved = new Yaml().load(Files.readString(configFile().toPath()));
        Map<String, Object> maintenance = saved.get("Maintenance");
        assertEquals(false, maintenance.get("kicksInLog"));
        assertEquals(120000, maintenance.get("threadDelay"));
        // Map.equals ignores entry order, so only the keys and values of the saved lang section
        // matter.
        assertEquals(Map.of("kickMsg", "Back soon", "enabled", "Maintenance mode enabled.",
                "disabled", "Maintenance mode disabled.", "noPerm", "You don't have permission to do that.",
                "delay", "[Server] Going into maintenance mode in <SEC> seconds."), maintenance.get("lang"));
    }

    @Test
    void aConfigFileThatIsNotYamlIsLoggedTheDefaultsAreUsedAndTheFileIsKept() throws Exception {
        // The unclosed flow sequence makes SnakeYAML fail, and load reports that as
        // InvalidConfigurationException, whose class name must reach the log.
        start("Maintenance: [kickMsg: broken\n");
        assertTrue(wasLogged(InvalidConfigurationException.class.getName()));
        server.handle("maint enable");
        server.handle("join bob");
        assertTrue(shown().contains("bob was kicked: " + KICK));
        server.disable();
        // The broken file is left as it was, not replaced by the defaults at disable.
        assertEquals("Maintenance: [kickMsg: broken\n", Files.readString(configFile().toPath()));
    }

    @Test
    void helpShowsTheStateAndTheCommands() throws Exception {
        start(null);
        server.handle("maint help");
        assertTrue(shown().contains("Maintenance Mode is currently disabled."));
        assertTrue(shown().contains("/maint enable - Enable Maintenance Mode.\n/maint disable - Disable Maintenance Mode.\n"
                + "/maint delay - Starts MM in x seconds (as in config).\n"));
        server.handle("maint enable");
        server.handle("maint help");
        assertTrue(shown().contains("Maintenance Mode is currently \u00A7cENABLED."));
    }

    @Test
    void enableKicksEveryPlayerWhoIsNotSafe() throws Exception {
        start(null);
        server.handle("join alice maintenance.admin maintenance.safe");
        server.handle("join bob");
        // alice holds maintenance.admin and maintenance.safe, bob holds neither; the reply goes
        // back to alice with a blue tag and white text.
        server.handle("alice /maint enable");
        assertTrue(shown().contains("[alice] \u00A79[Maintenance] \u00A7fMaintenance mode enabled."));
        assertTrue(shown().contains("bob was kicked: " + KICK));
        assertArrayEquals(new String[] {"alice"}, online());
    }

    @Test
    void aJoinIsKickedOnlyWhileMaintenanceIsOn() throws Exception {
        start(null);
        server.handle("maint enable");
        server.handle("join carol");
        assertTrue(shown().contains("carol was kicked: " + KICK));
        assertTrue(wasLogged("[Maintenance] Auto-Kicking carol"));
        // maintenance.safe lets alice in during maintenance; after disable, dave joins with no
        // permission.
        server.handle("join alice maintenance.safe");
        server.handle("maint disable");
        server.handle("join dave");
        assertArrayEquals(new String[] {"alice", "dave"}, online());
    }

    @Test
    void delayCountsDownThenKicks() throws Exception {
        // With a 4000 ms delay the countdown announces 4, then 2, then 1 seconds before the kick.
        start("Maintenance:\n  threadDelay: 4000\n");
        server.handle("join alice maintenance.safe");
        server.handle("join bob");
        server.handle("maint delay");
        // Each tick waits up to 50 ms for a queued task, so this stops after about 10 s at most.
        // Kicks must run on this thread, because Server.kick throws on any other, so the plug-in's
        // countdown has to hand them to the scheduler.
        for (int i = 0; i < 200 && !shown().contains("bob was kicked"); i++) {
            server.getScheduler().tick();
        }
        String announced = "\u00A7d[Server] Going into maintenance mode in %s seconds.\n";
        String expected = "";
        // broadcastMessage sends to each online player in join order and then prints the bare
        // console line, giving three lines per count.
        for (String seconds : new String[] {"4", "2", "1"}) {
            expected += "[alice] " + announced.formatted(seconds) + "[bob] " + announced.formatted(seconds)
                    + announced.formatted(seconds);
        }
        // startsWith checks that nothing was printed before the countdown; the output is the
        // failure message.
        assertTrue(shown().startsWith(expected + "bob was kicked: " + KICK), shown());
        // Once the delay has passed, maintenance is on, so carol is kicked on joining.
        server.handle("join carol");
        assertArrayEquals(new String[] {"alice"}, online());
    }

    @Test
    void refusals() throws Exception {
        start(null);
        server.handle("join bob");
        // bob lacks permission, so he gets noPerm and maintenance stays off, which is why carol
        // still gets in.
        server.handle("bob /maint enable");
        assertTrue(shown().contains("[bob] \u00A79[Maintenance] \u00A7fYou don't have permission to do that."));
        server.handle("join carol");
        assertArrayEquals(new String[] {"bob", "carol"}, online());

        // Both a bare "maint" and an unknown argument make onCommand return false, so the server
        // prints the plugin.yml usage line with <command> replaced by "maint", once for each.
        server.handle("maint");
        server.handle("maint fly");
        assertTrue(shown().endsWith("/maint help|enable|disable|delay\n/maint help|enable|disable|delay\n"));
    }
}
