// Stand-in for the Bukkit API (no registry serves it): hands tasks from any thread to the server thread.
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    public void runTask(JavaPlugin plugin, Runnable task) {
        tasks.add(task);
    }

    /** A tick of the server thread: runs the tasks queued, or that come within 50 ms. */
    public void tick() throws InterruptedException {
        for (Runnable task = tasks.poll(50, TimeUnit.MILLISECONDS); task != null; task = tasks.poll()) {
            task.run();
        }
    }
}
