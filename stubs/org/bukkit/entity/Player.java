// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

@Getter @Setter
public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final List<String> messages = new ArrayList<>();
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    private String playerListName;

    public Player(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.playerListName = name;
    }

    /**
     * Messages are stored in a list, not sent to a client.
     */
    public void sendMessage(String message) {
        messages.add(message);
    }
}
