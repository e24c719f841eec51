// Bukkit API stand-in.
package org.bukkit.event.player;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;

@Getter @Setter
public class AsyncPlayerChatEvent {
    private final Player player;
    private String message;
    /**
     * setFormat checks nothing here, unlike Bukkit's.
     */
    private String format = "<%1$s> %2$s";

    public AsyncPlayerChatEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }
}
