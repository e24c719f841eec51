// Bukkit API stand-in.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    /**
     * Settable again here; Bukkit's setServer throws once a server is set.
     */
    @Getter @Setter
    private static Server server;

    public static Collection<Player> getOnlinePlayers() {
        return server.getPlayers().values();
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayers().get(id);
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
