/*
 * Handles the tabrl command. It repeats what onEnable does for each online player: anyone still on
 * the main scoreboard gets a new board, and their tablist name and teams are rebuilt. Then it
 * sends the sender a success message.
 */
package de.selranex.lptablistv2.command;

import de.selranex.lptablistv2.LPTabListV2;
import de.selranex.lptablistv2.utils.TablistSetter;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class TabRLCommand implements CommandExecutor {
    final LPTabListV2 plugin;

    public TabRLCommand(LPTabListV2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] strings) {
        for(Player all : Bukkit.getOnlinePlayers()) {
            Scoreboard scoreboard = all.getScoreboard();
            if(scoreboard.equals(Bukkit.getScoreboardManager().getMainScoreboard())) {
                scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
                all.setScoreboard(scoreboard);
            }

            TablistSetter.setTablist(all);
        }
        commandSender.sendMessage("§aErfolgreich!");

        // Returning true tells Bukkit the command was handled, so no usage message is shown.
        return true;
    }
}
