/*
 * Runs the plug-in end to end on StandInServer. Each test writes config.yml, feeds console lines
 * such as group, join and promote, and starts the plug-in. It then reads results back through the
 * tab, chat and cmd lines. A tab line prints each team on that player's board as name, prefix,
 * list name, suffix, colour and collision rule. Only ticks move time: console adds 20 per line and
 * execute adds none.
 */
package de.selranex.lptablistv2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandInServer.uuid;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class LPTabListV2Test {
    /**
     * JUnit gives each test a new empty folder, which is used as the server root.
     */
    @TempDir
    File dir;
    StandInServer server;

    // Writes config.yml, runs the console lines, then starts the plug-in.
    Path start(String config, String... lines) throws IOException {
        server = new StandInServer(dir);
        Path file = dir.toPath().resolve("plugins/LPTabListV2/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, config);
        // Groups and players made here exist before the plug-in starts, and each console line also
        // runs 20 ticks.
        for(String line : lines) {
            server.console(line);
        }
        server.enable();
        server.tick(20);
        return file;
    }

    @Test
    void startWritesDefaultsAndMovesOnlinePlayersToPrivateBoards() throws IOException {
        Path config = start("", "join Ann");
        assertEquals("allow-colliding: true\nallow-invisible-translucence: true\nenable-chat: true\nenable-chat-color: true\ntablist: true\n",
                Files.readString(config));
        // Ann's default group has no weight and her team name starts with 9999. In the later tests
        // vip, with weight 50, gives 9949 and admin, with weight 100, gives 9899.
        assertEquals("9999Ann |  | Ann |  | null | ALWAYS", server.console("tab Ann"));
    }

    @Test
    void tabListSortsByWeightAndNamesByPrefixAndSuffix() throws IOException {
        // Christopher_Long's own meta prefix wins over the vip group prefix, and allow-colliding
        // false turns the collision rule to NEVER.
        start("allow-colliding: false\n", "group admin 100 &c[A] &7*", "group vip 50 &a[V] -", "parent Christopher_Long vip",
                "meta Christopher_Long &e[Own] -", "parent Bea admin", "join Christopher_Long", "join Bea");
        // Teams print in name order, so Bea's 9899 comes before 9949, and the name part is cut to
        // Christopher.
        String tab = "9899Bea | §c[A] | §c[A]Bea§7* | §7* | null | NEVER\n9949Christopher | §e[Own] | §e[Own]Christopher_Long |  | null | NEVER";
        assertEquals(tab, server.console("tab Christopher_Long"));

        // Bea's rebuild comes after LuckPerms has let her go: she is left as she was.
        server.execute("promote Bea vip");
        // execute runs no ticks, so the ten-tick rebuild is still queued when the user is removed.
        server.luckPerms.getUsers().remove(uuid("Bea"));
        server.tick(20);
        assertEquals(tab, server.console("tab Christopher_Long"));
    }

    @Test
    void configKeepsTheAdminsValueAndReloads() throws IOException {
        Path config = start("tablist: false\n", "join Ann");
        assertTrue(Files.readString(config).contains("tablist: false"));
        assertEquals("", server.console("tab Ann"));

        // The file is changed before initConfig so that the reload and the tabrl rebuild both see
        // tablist: true.
        Files.writeString(config, "tablist: true\n");
        LPTabListV2.getInstance().initConfig();
        server.console("cmd Ann tabrl");
        assertEquals("9999Ann |  | Ann |  | null | ALWAYS", server.console("tab Ann"));
    }

    @Test
    void tabrlAnswersAndRebuildsEveryTabList() throws IOException {
        start("", "join Ann", "join Ben");
        // The colour must be in the map before tabrl runs so that the rebuild puts it on Ann's
        // team.
        LPTabListV2.getInstance().getTeamColorMap().put(uuid("Ann"), ChatColor.RED);
        assertEquals("§aErfolgreich!", server.console("cmd Ben tabrl"));
        assertEquals("9999Ann |  | Ann |  | RED | ALWAYS\n9999Ben |  | Ben |  | null | ALWAYS", server.console("tab Ann"));
        assertEquals(server.console("tab Ann"), server.console("tab Ben"));
    }

    @Test
    void joiningPlayersSeeEachOtherInWeightOrder() throws IOException {
        start("", "group admin 100 &c[A] -", "group vip 50 &a[V] -", "parent Vic vip", "parent Ada admin");
        server.console("join Vic");
        server.console("join Ada");
        String tab = "9899Ada | §c[A] | §c[A]Ada |  | null | ALWAYS\n9949Vic | §a[V] | §a[V]Vic |  | null | ALWAYS";
        assertEquals(tab, server.console("tab Vic"));
        assertEquals(tab, server.console("tab Ada"));

        // Put back on the main board, Ada gets a private one again and the main board stays clean.
        var main = server.server.getScoreboardManager().getMainScoreboard();
        server.server.getPlayers().get(uuid("Ada")).setScoreboard(main);
        server.console("promote Ada admin");
        assertEquals(tab, server.console("tab Ada"));
        // The rebuild must leave the shared main board without teams.
        assertTrue(main.getTeams().isEmpty());
    }

    @Test
    void chatIsPrefixedAndColouredAsConfigured() throws IOException {
        start("", "group admin 100 &c[A] &7*", "parent Ann admin", "join Ann");
        assertEquals("§c[A]Ann§7*: hello §cworld 100%", server.console("chat Ann hello &cworld 100%"));
        // Each start makes a new server over the same folder and overwrites config.yml.
        start("enable-chat-color: false\n", "join Ann");
        assertEquals("Ann: &cworld", server.console("chat Ann &cworld"));
        start("enable-chat: false\n", "join Ann");
        assertEquals("<Ann> &cworld", server.console("chat Ann &cworld"));
    }

    @Test
    void promoteRebuildsOnceTenTicksLaterAndOfflineChangesAreIgnored() throws IOException {
        start("", "group admin 100 &c[A] -", "join Pia", "parent Off admin");
        server.execute("promote Pia admin");
        // Promote posts a track event and a recalculation, yet only one task is queued.
        assertEquals(1, server.server.getScheduler().getTasks().size());
        // Nine ticks leave the rebuild one tick short of its ten-tick delay.
        server.tick(9);
        assertEquals("9999Pia |  | Pia |  | null | ALWAYS", server.execute("tab Pia"));
        server.tick(1);
        assertEquals("9899Pia | §c[A] | §c[A]Pia |  | null | ALWAYS", server.execute("tab Pia"));

        server.execute("promote Off admin");
        // Off is known to LuckPerms but never joined, so nothing is queued.
        assertTrue(server.server.getScheduler().getTasks().isEmpty());
    }

    @Test
    void stopClosesEverySubscription() throws IOException {
        start("");
        assertEquals(3, server.luckPerms.getSubscriptions().size());
        server.plugin.onDisable();
        assertTrue(server.luckPerms.getSubscriptions().isEmpty());
    }
}
