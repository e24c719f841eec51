// Bukkit API stand-in.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.bukkit.ChatColor;

@Getter @Setter @RequiredArgsConstructor
public class Team {
    private final String name;
    private final Scoreboard scoreboard;
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    /**
     * Null is accepted here; Bukkit's setPrefix rejects it.
     */
    private String prefix = "";
    private String suffix = "";
    private boolean allowFriendlyFire;
    private boolean canSeeFriendlyInvisibles;
    private NameTagVisibility nameTagVisibility;
    /**
     * Unset gives null here; Bukkit's getColor gives RESET.
     */
    private ChatColor color;

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public void addEntry(String entry) {
        scoreboard.getTeams().values().forEach(team -> team.entries.remove(entry));
        entries.add(entry);
    }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    public OptionStatus getOption(Option option) {
        return options.getOrDefault(option, OptionStatus.ALWAYS);
    }

    public enum Option { COLLISION_RULE }

    /**
     * Lacks Bukkit's FOR_OTHER_TEAMS and FOR_OWN_TEAM.
     */
    public enum OptionStatus { ALWAYS, NEVER }
}
