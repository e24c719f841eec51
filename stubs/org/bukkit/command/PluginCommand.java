// Bukkit API stand-in.
package org.bukkit.command;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class PluginCommand extends Command {
    /**
     * Starts null here; Bukkit's starts as the owning plugin.
     */
    private CommandExecutor executor;
}
