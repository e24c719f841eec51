// Bukkit API stand-in.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private long currentTick;
    @Getter
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();

    /**
     * Unlike Bukkit, which returns a BukkitTask, nothing is returned here, and queuing the same
     * Runnable again replaces its earlier entry.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        tasks.put(task, currentTick);
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.put(task, currentTick + delay);
    }

    // Runs every task that is due, also those queued while it runs.
    public void tick() {
        currentTick++;
        for (Runnable due; (due = tasks.keySet().stream().filter(t -> tasks.get(t) <= currentTick).findFirst().orElse(null)) != null; ) {
            tasks.remove(due);
            due.run();
        }
    }
}
