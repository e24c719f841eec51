// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    /**
     * Bukkit has no such setter; its loader sets the folder.
     */
    @Getter @Setter
    private File dataFolder;
    @Getter
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Server getServer() {
        return Bukkit.getServer();
    }
}
