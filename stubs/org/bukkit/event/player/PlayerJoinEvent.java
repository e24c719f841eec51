// Bukkit API stand-in.
package org.bukkit.event.player;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

/**
 * Carries no join message.
 */
@Getter @RequiredArgsConstructor
public class PlayerJoinEvent {
    private final Player player;
}
