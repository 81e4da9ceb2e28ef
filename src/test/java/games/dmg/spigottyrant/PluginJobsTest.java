package games.dmg.spigottyrant;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginJobsTest {
    @TempDir
    Path folder;

    private String run(final String... lines) throws Exception {
        final var output = new ByteArrayOutputStream();
        final var server = new StandInServer(folder, new PrintStream(output, true, UTF_8));
        for (final var line : lines) {
            server.console(line);
        }
        server.stop();
        return output.toString(UTF_8);
    }

    private static String lines(final String... lines) {
        return String.join(System.lineSeparator(), lines) + System.lineSeparator();
    }

    @Test
    void adminStartsPausesResumesAndResets() throws Exception {
        assertEquals(lines("[console] Carol is not online.", "[console] Game is RUNNING.", "[console] Game is PAUSED.",
                "[console] Game is RUNNING.", "[console] Game is UNSTARTED.", "[console] only a paused game can be resumed"),
                run("join Alice", "join Bob", "/tyrantadmin start Alice Carol", "/tyrantadmin start Alice Bob",
                        "/tyrantadmin pause", "/tyrantadmin resume", "/tyrantadmin reset", "/tyrantadmin resume"));
    }

    @Test
    void tyrantUnlocksAndAssignsAClassThatIsRemindedAtJoin() throws Exception {
        assertEquals(lines("[Alice] FIXER is unlocked.", "[Alice] no unlock choices left", "[Alice] Carol is now FIXER.",
                "[Alice] class not unlocked", "[Carol] Class: FIXER. Use your Fixer's Wrench to activate your boost."
                        + " Use /tyrant item to recover ready class items."),
                run("join Alice", "join Bob", "join Carol", "/tyrantadmin start Alice Bob", "Alice /tyrant unlock fixer",
                        "Alice /tyrant unlock tamer", "Alice /tyrant class carol fixer", "Alice /tyrant class Carol tamer",
                        "join Carol").replace(lines("[console] Game is RUNNING."), ""));
    }

    @Test
    void offeredRoleIsTakenByAcceptAndKeptAcrossRestart() throws Exception {
        final var output = run("join Alice", "join Bob", "join Carol", "/tyrantadmin start Alice Bob",
                "Alice /tyrant unlock assassin", "Alice /tyrant class Carol assassin", "Carol /tyrant accept",
                "/tyrantadmin select tyrant", "Bob /tyrant accept", "Carol /tyrant accept", "/tyrant accept");
        assertTrue(output.endsWith(lines("[Carol] no role is offered to you",
                "[Carol] You are offered the role of Tyrant: type /tyrant accept within 300 seconds.",
                "[console] Offered the role of Tyrant to Carol.", "[Bob] no role is offered to you",
                "[Carol] You are now the Tyrant.", "[console] Only players can use /tyrant.")), output);
        assertEquals(lines("[Alice] only the Tyrant can unlock classes", "[Carol] no unlock choices left"),
                run("join Alice", "Alice /tyrant unlock tamer", "join Carol", "Carol /tyrant unlock tamer"));
    }

    @Test
    void handWrittenStateIsReadAndReadyItemsAreRecoveredOnce() throws Exception {
        final var alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(UTF_8));
        Files.createDirectories(folder.resolve("plugins/SpigotTyrant"));
        Files.writeString(folder.resolve("plugins/SpigotTyrant/state.yml"), """
                game: {lifecycle: RUNNING, pendingVigilante: {candidateId: %1$s, expiresAt: 2026-01-01T00:00:00Z},
                  accumulatedPausedTime: PT0S, tyrantLevel: 0, unspentChoices: 0, purchases: []}
                players:
                  %1$s: {playerId: %1$s, latestName: Alice, tyrantClass: NONE, cooldownEnds: {},
                    readyAbilityItems: [FIXER_BOOST, ASSASSIN_DOUBLE_JUMP], capturedMobs: []}
                """.formatted(alice));
        assertEquals(lines("[Alice] + IRON_HOE", "[Alice] Recovered Fixer's Wrench.", "[Alice] no role is offered to you"),
                run("join Alice", "Alice /tyrant item", "Alice /tyrant accept"));
        assertEquals(lines("[Alice] No class item is ready."), run("join Alice", "Alice /tyrant item"));
    }

    @Test
    void badConfigLeavesThePluginDisabled() throws Exception {
        Files.createDirectories(folder.resolve("plugins/SpigotTyrant"));
        Files.writeString(folder.resolve("plugins/SpigotTyrant/config.yml"), "candidate-activity-window: P0D");
        assertEquals(lines("[console] Unknown command."), run("/tyrantadmin pause"));
    }
}
