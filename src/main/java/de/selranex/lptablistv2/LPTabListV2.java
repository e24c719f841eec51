/*
 * Bukkit plugin entry point that loads the config, gives every online player a private scoreboard
 * and builds their tablist entry, registers the tabrl command, and subscribes to LuckPerms
 * promote, demote and recalculate events, which all route to TablistSetter.onEvent. The static
 * instance set in onLoad lets TablistSetter reach the config and colour map. initConfig must run
 * before any setTablist call, because setTablist and getTeam read config flags. Chat and join
 * listeners are registered only when their flags are on. LuckPerms subscriptions are kept so
 * onDisable can close them.
 */
package de.selranex.lptablistv2;

import de.selranex.lptablistv2.command.TabRLCommand;
import de.selranex.lptablistv2.listener.TablistChatListener;
import de.selranex.lptablistv2.listener.TablistJoinListener;
import de.selranex.lptablistv2.utils.ConfigUtil;
import de.selranex.lptablistv2.utils.SConfig;
import de.selranex.lptablistv2.utils.TablistSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.event.EventSubscription;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.event.user.track.UserDemoteEvent;
import net.luckperms.api.event.user.track.UserPromoteEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;

public final class LPTabListV2 extends JavaPlugin {
    /**
     * Set in onLoad, before onEnable, so TablistSetter's static methods can use it whenever they
     * run.
     */
    @Getter
    private static LPTabListV2 instance;
    /**
     * Holds each LuckPerms subscription made in onEnable; onDisable closes every one, which
     * removes the handlers from the LuckPerms event bus.
     */
    @Getter
    private final List<EventSubscription<?>> subscriptionList = new ArrayList<>();

    private SConfig config;

    /**
     * getTeam reads this map; a player's team gets a colour only if their UUID is a key here.
     */
    @Getter
    private final Map<UUID, ChatColor> teamColorMap = new HashMap<>();

    public void onLoad() {
        instance = this;
    }

    @Override
    public void onEnable() {
        initConfig();
        for(Player all : Bukkit.getOnlinePlayers()) {
            Scoreboard scoreboard = all.getScoreboard();
            // Players on the shared main scoreboard get their own board, so the per-viewer teams
            // written later stay separate.
            if(scoreboard.equals(Bukkit.getScoreboardManager().getMainScoreboard())) {
                scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
                all.setScoreboard(scoreboard);
            }

            TablistSetter.setTablist(all);
        }

        getCommand("tabrl").setExecutor(new TabRLCommand(this));

        // Bukkit.getPlayer returns null for a user who is not online; onEvent returns early on
        // null.
        subscriptionList.add(LuckPermsProvider.get().getEventBus().subscribe(UserPromoteEvent.class, p -> {
            UUID uuid = p.getUser().getUniqueId();
            Player pa = Bukkit.getPlayer(uuid);
            TablistSetter.onEvent(pa);
        }));

        subscriptionList.add(LuckPermsProvider.get().getEventBus().subscribe(UserDemoteEvent.class, p -> {
            UUID uuid = p.getUser().getUniqueId();
            Player pa = Bukkit.getPlayer(uuid);
            TablistSetter.onEvent(pa);
        }));

        subscriptionList.add(LuckPermsProvider.get().getEventBus().subscribe(UserDataRecalculateEvent.class, p -> {
            UUID uuid = p.getUser().getUniqueId();
            Player pa = Bukkit.getPlayer(uuid);
            TablistSetter.onEvent(pa);
        }));

        // A missing key counts as true, so the listener is registered unless the config says
        // false.
        if(getPluginConfig().getBoolean("enable-chat", true)) {
            getServer().getPluginManager().registerEvents(new TablistChatListener(), this);
        }

        if(getPluginConfig().getBoolean("tablist", true)) {
            getServer().getPluginManager().registerEvents(new TablistJoinListener(), this);
        }
    }

    @Override
    public void onDisable() {
        for(EventSubscription<?> eventSubscription : subscriptionList) {
            eventSubscription.close();
        }
    }

    public SConfig getPluginConfig() {
        return config;
    }

    public void initConfig() {
        // On a repeat call, the old config is first reloaded from its file, with any error
        // ignored, before ConfigUtil is asked for it again.
        if(config != null) {
            try {
                config.load(config.getFile());
            } catch (Throwable ignored) {}
        }

        config = ConfigUtil.getConfig("config");

        // All five keys default to true.
        config.setDefault("allow-colliding", true);
        config.setDefault("allow-invisible-translucence", true);
        config.setDefault("enable-chat", true);
        config.setDefault("enable-chat-color", true);
        config.setDefault("tablist", true);
    }

    /**
     * Returns without any change when the tablist flag is false, because setTablist checks it
     * first.
     */
    public void updateTablist(Player player) {
        TablistSetter.setTablist(player);
    }

    public void updateTablist() {
        for(Player all : Bukkit.getOnlinePlayers()) {
            updateTablist(all);
        }
    }
}
