/*
 * Rewrites the format of every chat event this listener receives so it starts with the sender's
 * prefix, name and suffix from LuckPermsUtil. When the config allows it, '&' colour codes in the
 * message become '§' codes.
 */
package de.selranex.lptablistv2.listener;

import de.selranex.lptablistv2.LPTabListV2;
import de.selranex.lptablistv2.utils.LuckPermsUtil;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Formats chat as prefix + name + suffix + ": " + message; a '%' in the message stays text.
 */
public class TablistChatListener implements Listener {
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        event.setFormat(LuckPermsUtil.getPlayerPrefix(player.getUniqueId()) + player.getName()
                + LuckPermsUtil.getPlayerSuffix(player.getUniqueId()) + ": %2$s");

        // A missing or non-boolean value counts as true.
        if(LPTabListV2.getInstance().getPluginConfig().getBoolean("enable-chat-color", true)) {
            event.setMessage(ChatColor.translateAlternateColorCodes('&', event.getMessage()));
        }
    }
}
