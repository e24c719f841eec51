/*
 * Builds tablist names and per-viewer scoreboard teams that sort players by the weight of their
 * LuckPerms primary group. setTablist reads prefix, suffix and weight in the caller's thread, then
 * schedules the Bukkit work on the server thread. That task links two ways: the player's team goes
 * onto each online viewer's board, and each viewer's team goes onto the player's board. onEvent
 * throttles LuckPerms-driven refreshes per player and delays them. getTeam creates or reuses a
 * team and applies the display and config options.
 */
package de.selranex.lptablistv2.utils;

import de.selranex.lptablistv2.LPTabListV2;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class TablistSetter {
    /**
     * Time of the last accepted onEvent call for each UUID; it is a concurrent map because
     * LuckPerms event handlers can run off the server thread.
     */
    private static Map<UUID, Long> lastUpdate = new ConcurrentHashMap<>();
    public static void setTablist(Player player) {
        if(!LPTabListV2.getInstance().getPluginConfig().getBoolean("tablist", true)) {
            return;
        }
        Scoreboard scoreboard = player.getScoreboard();

        // The new board is assigned to the player when the task starts.
        if(scoreboard.equals(Objects.requireNonNull(Bukkit.getScoreboardManager()).getMainScoreboard())) {
            scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        }

        String prefix = LuckPermsUtil.getPlayerPrefix(player.getUniqueId());
        String suffix = LuckPermsUtil.getPlayerSuffix(player.getUniqueId());

        LuckPerms api = LuckPermsProvider.get();
        User user = api.getUserManager().getUser(player.getUniqueId());
        // With no loaded LuckPerms user, no task is scheduled, so the player's board and name are
        // left unchanged.
        if(user == null) {
            return;
        }

        Group primaryGroup = api.getGroupManager().getGroup(user.getPrimaryGroup());
        int weight;
        if(primaryGroup == null) {
            weight = 0;
        } else {
            // A group without a weight counts as weight 0, the same as a missing group.
            weight = primaryGroup.getWeight().orElse(0);
        }

        Scoreboard finalScoreboard = scoreboard;
        // The prefix, suffix and weight captured above are the values the task uses, even if
        // LuckPerms changes before it runs.
        Bukkit.getScheduler().runTask(LPTabListV2.getInstance(), () -> {
            player.setScoreboard(finalScoreboard);
            // Higher weight gives a smaller key, so those teams sort first by name: weight 100
            // gives "9899", weight 0 gives "9999".
            String sortKey = String.format("%04d", 9999 - weight);

            String playerName = prefix + player.getName() + suffix;

            if (!Objects.equals(player.getPlayerListName(), playerName)) {
                player.setPlayerListName(playerName);
            }
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // Each viewer is moved off the main scoreboard before a team is written to their
                // board.
                if (onlinePlayer.getScoreboard().equals(Objects.requireNonNull(Bukkit.getScoreboardManager()).getMainScoreboard())) {
                    onlinePlayer.setScoreboard(Objects.requireNonNull(Bukkit.getScoreboardManager()).getNewScoreboard());
                }
                String teamplayername = player.getName();
                // The name is cut to 11 characters, so a 4-digit key plus the name is at most 15.
                // For example, "Steve" with weight 50 gives team "9949Steve".
                if (teamplayername.length() > 11) {
                    teamplayername = player.getName().substring(0, 11);
                }
                Team playerTeam = getTeam(onlinePlayer.getScoreboard(), sortKey + teamplayername, prefix, suffix, player.getUniqueId());
                if (!playerTeam.hasEntry(player.getName())) {
                    playerTeam.addEntry(player.getName());
                }

                // Reverse direction: a viewer with no loaded LuckPerms user is skipped, so the
                // player's board gets no team for that viewer.
                User puser = api.getUserManager().getUser(onlinePlayer.getUniqueId());
                if(puser == null) {
                    continue;
                }

                Group primary = api.getGroupManager().getGroup(puser.getPrimaryGroup());
                String pprefix = LuckPermsUtil.getPlayerPrefix(puser.getUniqueId());
                String psuffix = LuckPermsUtil.getPlayerSuffix(puser.getUniqueId());
                int pweight;
                if(primary == null) {
                    pweight = 0;
                } else {
                    pweight = primary.getWeight().orElse(0);
                }
                String psortKey = String.format("%04d", 9999 - pweight);

                String pplayerName = pprefix + onlinePlayer.getName() + psuffix;
                if(!Objects.equals(onlinePlayer.getPlayerListName(), pplayerName)) {
                    onlinePlayer.setPlayerListName(pplayerName);
                }

                String pteamplayername = onlinePlayer.getName();
                if(pteamplayername.length() > 11) {
                    pteamplayername = onlinePlayer.getName().substring(0, 11);
                }
                // player.getScoreboard() is now finalScoreboard, which was set at the start of the
                // task.
                Team pplayerTeam = getTeam(player.getScoreboard(), psortKey + pteamplayername, pprefix, psuffix, onlinePlayer.getUniqueId());
                if (!pplayerTeam.hasEntry(onlinePlayer.getName())) {
                    pplayerTeam.addEntry(onlinePlayer.getName());
                }
            }
        });
    }

    public static void onEvent(Player player) {
        if(player == null) {
            return;
        }

        // Events within 1000 ms of the last accepted one are dropped. For example, if one is
        // accepted at 5000, an event at 5800 is dropped and one at 6000 is accepted.
        if(lastUpdate.getOrDefault(player.getUniqueId(), 0L) + 1000L > System.currentTimeMillis()) {
            return;
        }

        lastUpdate.put(player.getUniqueId(), System.currentTimeMillis()); // Ignore for next second
        // The refresh runs 10 ticks later as a server-thread task.
        Bukkit.getScheduler().runTaskLater(LPTabListV2.getInstance(), () -> {
            setTablist(player);
        }, 10L);
    }

    public static Team getTeam(Scoreboard sb, String name, String prefix, String suffix, UUID uuid) {
        // Reuses the team if the board already has one with this name; otherwise it registers a
        // new team.
        Team team = sb.getTeam(name);
        if(team == null) {
            team = sb.registerNewTeam(name);
        }
        // Prefix and suffix are set only when both are non-null.
        if(prefix != null && suffix != null) {
            if(prefix != null) {
                team.setPrefix(ChatColor.translateAlternateColorCodes('&', prefix));
            }
            if(suffix != null) {
                team.setSuffix(ChatColor.translateAlternateColorCodes('&', suffix));
            }
        }
        team.setAllowFriendlyFire(true);
        team.setNameTagVisibility(NameTagVisibility.ALWAYS);
        // Options are written on every call, so config changes take effect on the next refresh.
        team.setCanSeeFriendlyInvisibles(LPTabListV2.getInstance().getPluginConfig().getBoolean("allow-invisible-translucence"));

        // Collision is set to NEVER only when allow-colliding is false; when it is true, the
        // team's current collision option is left as it is.
        if(!LPTabListV2.getInstance().getPluginConfig().getBoolean("allow-colliding")) {
            team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
        }

        if(uuid != null && LPTabListV2.getInstance().getTeamColorMap().containsKey(uuid)) {
            team.setColor(LPTabListV2.getInstance().getTeamColorMap().get(uuid));
        }

        return team;
    }
}
