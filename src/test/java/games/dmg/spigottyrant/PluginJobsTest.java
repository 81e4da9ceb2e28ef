package games.dmg.spigottyrant;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
        return output.toString(UTF_8).replace(System.lineSeparator(), "|");
    }

    @Test
    void adminRunsTheGameAndTheTyrantHandsOutClasses() throws Exception {
        assertEquals("[console] Carol is not online.|[console] Game is RUNNING.|[Alice] FIXER is unlocked.|"
                + "[Alice] no unlock choices left|[Alice] Carol is now FIXER.|[Alice] class not unlocked|"
                + "[console] Game is PAUSED.|[console] Game is RUNNING.|[Carol] Class: FIXER. Use your Fixer's Wrench to "
                + "activate your boost. Use /tyrant item to recover ready class items.|[console] Game is UNSTARTED.|",
                run("join Alice", "join Bob", "/tyrantadmin start Alice Carol", "join Carol", "/tyrantadmin start Alice Bob",
                        "Alice /tyrant unlock fixer", "Alice /tyrant unlock tamer", "Alice /tyrant class carol fixer",
                        "Alice /tyrant class Carol tamer", "/tyrantadmin pause", "/tyrantadmin resume", "join Carol",
                        "/tyrantadmin reset"));
    }

    @Test
    void offeredRoleIsTakenInTimeAndKeptAfterARestart() throws Exception {
        run("join Alice", "join Bob", "join Carol", "/tyrantadmin start Alice Bob");
        final var alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(UTF_8));
        final var state = folder.resolve("plugins/SpigotTyrant/state.yml");
        Files.writeString(state, Files.readString(state).replace("players:", """
                  pendingVigilante: {candidateId: %s, expiresAt: 2026-01-01T00:00:00Z}
                players:""".formatted(alice)).replace("capturedMobs", "readyAbilityItems: [FIXER_BOOST]\n    capturedMobs"));
        assertEquals("[Alice] + IRON_HOE|[Alice] Recovered Fixer's Wrench.|[Alice] no role is offered to you|"
                + "[Carol] Type /tyrant accept within 300s to be the Tyrant.|[console] Offered the Tyrant role to Carol.|"
                + "[Bob] no role is offered to you|[Carol] You are now the Tyrant.|[console] Only players can use /tyrant.|",
                run("join Alice", "join Bob", "join Carol", "Alice /tyrant item", "Alice /tyrant accept",
                        "/tyrantadmin select tyrant", "Bob /tyrant accept", "Carol /tyrant accept", "/tyrant accept"));
        assertEquals("[Alice] No class item is ready.|[Alice] only the Tyrant can unlock classes|",
                run("join Alice", "Alice /tyrant item", "Alice /tyrant unlock tamer"));
    }

    @Test
    void badConfigLeavesThePluginDisabled() throws Exception {
        Files.createDirectories(folder.resolve("plugins/SpigotTyrant"));
        Files.writeString(folder.resolve("plugins/SpigotTyrant/config.yml"), "candidate-activity-window: P0D");
        assertEquals("[console] Unknown command.|", run("/tyrantadmin pause"));
    }
}
