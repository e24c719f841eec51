// Bukkit API stand-in.
package org.bukkit.scoreboard;

import java.util.Map;
import java.util.TreeMap;

import lombok.Getter;

public class Scoreboard {
    @Getter
    private final Map<String, Team> teams = new TreeMap<>();

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /**
     * Replaces a same-named team; Bukkit throws instead.
     */
    public Team registerNewTeam(String name) {
        Team team = new Team(name, this);
        teams.put(name, team);
        return team;
    }
}
