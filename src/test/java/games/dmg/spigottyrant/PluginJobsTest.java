package games.dmg.spigottyrant;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.*;
import java.nio.file.*;
import java.util.UUID;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginJobsTest {
    @TempDir
    Path folder;

    private void assertTranscript(final String file, final String content, final String transcript) throws Exception {
        Files.createDirectories(folder.resolve("plugins/SpigotTyrant"));
        Files.writeString(folder.resolve("plugins/SpigotTyrant/" + file), content);
        final var output = new ByteArrayOutputStream();
        final var console = System.out;
        System.setOut(new PrintStream(output, true, UTF_8));
        for (final var run : transcript.split("> restart\n")) {
            // Stdin for a run keeps only its "> " lines, with that prefix removed.
            System.setIn(new ByteArrayInputStream(run.replaceAll("(?m)^(?!> ).*\n", "").replace("> ", "").getBytes(UTF_8)));
            StandInServer.main(new String[] {folder.toString()});
        }
        System.setOut(console);
        // Expected output is the transcript with every input line removed.
        assertEquals(transcript.replaceAll("> .*\n", ""), output.toString(UTF_8));
    }

    @Test
    void everyJobRunsThroughTheStandInServer() throws Exception {
        // B joins first with a full inventory so the Wrench stays ready, then rejoins with room
        // and recovers it once; the single unspent choice pays for fixer, so tamer then fails.
        assertTranscript("state.yml", """
game: {lifecycle: RUNNING, tyrantId: %s, pendingVigilante: {candidateId: %1$s, expiresAt: 2026-01-01T00:00:00Z},
  accumulatedPausedTime: PT0S, tyrantLevel: 0, unspentChoices: 1, purchases: []}
players: {%1$s: {playerId: %1$s, latestName: B, tyrantClass: NONE, cooldownEnds: {}, readyAbilityItems: [FIXER_BOOST],
  capturedMobs: []}}
""".formatted(UUID.nameUUIDFromBytes("OfflinePlayer:B".getBytes(UTF_8))), """
> join B full
> B /tyrant item
[B] No class item is ready.
> join B
> join A
> B /tyrant item
[B] + IRON_HOE
[B] Recovered Fixer's Wrench.
> B /tyrant item
[B] No class item is ready.
> B /tyrant accept
[B] no role is offered to you
> B /tyrant unlock fixer
[B] FIXER is unlocked.
> B /tyrant unlock tamer
[B] TAMER: unlocked already or no choice left
> B /tyrant class a fixer
[B] A is now FIXER.
> /tyrantadmin pause
[console] Game is PAUSED.
> /tyrantadmin resume
[console] Game is RUNNING.
> /tyrantadmin select vigilante
[A] Type /tyrant accept within 300s to be the Vigilante.
[console] Offered the Vigilante role to A.
> A /tyrant accept
[A] You are now the Vigilante.
> restart
> join A
[A] Class: FIXER. Use your Fixer's Wrench to activate your boost. Use /tyrant item to recover ready class items.
> /tyrantadmin reset
[console] Game is UNSTARTED.
> /tyrantadmin start A
[console] Game is RUNNING.
""");
        assertTranscript("config.yml", "candidate-activity-window: P0D", """
> /tyrantadmin pause
[console] Unknown command.
""");
    }
}
