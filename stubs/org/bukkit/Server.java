// Bukkit API stand-in.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Bukkit's Server is an interface without this player map.
 */
@Getter
public class Server {
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
}
