// Stand-in Bukkit server: loads the plug-in through plugin.yml and takes console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import lombok.SneakyThrows;

import net.luckperms.api.event.user.track.UserDemoteEvent;
import net.luckperms.api.event.user.track.UserPromoteEvent;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public final Server server = new Server();
    public final LuckPermsStandIn luckPerms = new LuckPermsStandIn();
    public JavaPlugin plugin;
    private final File root;

    public StandInServer(File root) {
        this.root = root;
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(new File("."));
        standIn.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                String out = standIn.console(line);
                if (!out.isEmpty()) {
                    System.out.println(out);
                }
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
        standIn.plugin.onDisable();
    }

    @SneakyThrows
    @SuppressWarnings("unchecked")
    public void enable() {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.setDataFolder(new File(root, "plugins/" + description.get("name")));
        ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> plugin.getCommands().put(name, new PluginCommand()));
        plugin.onLoad();
        plugin.onEnable();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
    }

    // A console line, then 20 ticks.
    public String console(String line) {
        String out = execute(line);
        tick(20);
        return out;
    }

    public String execute(String line) {
        String[] words = line.split(" ");
        UUID id = uuid(words.length > 1 ? words[1] : "");
        Player player = server.getPlayers().get(id);
        switch (words[0]) {
            case "group" -> luckPerms.getGroups().put(words[1], new LuckPermsStandIn.GroupData(Integer.valueOf(words[2]), dash(words[3]), dash(words[4])));
            case "join" -> {
                player = new Player(words[1], id);
                server.getPlayers().put(id, player);
                luckPerms.load(id);
                server.getPluginManager().callEvent(new PlayerJoinEvent(player));
            }
            case "parent", "promote", "demote" -> luckPerms.change(id, user -> user.withPrimaryGroup(words[2]),
                    Map.of("promote", UserPromoteEvent.class, "demote", UserDemoteEvent.class).get(words[0]));
            case "meta" -> luckPerms.change(id, user -> user.withPrefix(dash(words[2])).withSuffix(dash(words[3])), null);
            case "chat" -> {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line.split(" ", 3)[2]);
                // The event fires on the calling thread; Bukkit usually fires it off the main
                // thread.
                server.getPluginManager().callEvent(event);
                // Bukkit fills the first slot with the display name, not getName.
                return String.format(event.getFormat(), player.getName(), event.getMessage());
            }
            case "cmd" -> {
                PluginCommand command = plugin.getCommand(words[2]);
                if (command == null) {
                    return "Unknown command";
                }
                // The boolean result is ignored, so no usage text is ever sent, unlike Bukkit.
                command.getExecutor().onCommand(player, command, words[2], Arrays.copyOfRange(words, 3, words.length));
                String out = String.join("\n", player.getMessages());
                player.getMessages().clear();
                return out;
            }
            case "tab" -> {
                StringBuilder out = new StringBuilder();
                for (Team team : player.getScoreboard().getTeams().values()) {
                    for (String entry : team.getEntries()) {
                        out.append(String.join(" | ", team.getName(), team.getPrefix(), server.getPlayers().get(uuid(entry)).getPlayerListName(),
                                team.getSuffix(), String.valueOf(team.getColor()), team.getOption(Team.Option.COLLISION_RULE).name())).append('\n');
                    }
                }
                return out.toString().strip();
            }
            default -> {
                return "Unknown line";
            }
        }
        return "";
    }

    // As a server in offline mode does.
    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static String dash(String value) {
        return value.equals("-") ? null : value;
    }
}
