package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.ClassAssignmentStatus.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;
import java.time.Instant;
import java.util.*;

import org.junit.jupiter.api.Test;

class RulesTest {
    private static final Instant NOW = Instant.parse("2026-12-11T00:00:00Z");
    private static final UUID TYRANT = new UUID(0, 1), A = new UUID(0, 2), B = new UUID(0, 3), C = new UUID(0, 4);

    private static PlayerState player(final UUID id, final Instant lastLogin, final Instant optedOutUntil, final TyrantClass tyrantClass) {
        return new PlayerState(id, "p", Optional.of(lastLogin), Optional.ofNullable(optedOutUntil), tyrantClass,
                Optional.empty(), Map.of(Ability.FIXER_BOOST, NOW), Set.of(), List.of());
    }

    private static GameState running(final Optional<PendingSelection> pendingTyrant, final int unspentChoices) {
        return new GameState(GameLifecycle.RUNNING, Optional.of(TYRANT), Optional.empty(), pendingTyrant, Optional.empty(),
                Optional.empty(), Duration.ZERO, 0, unspentChoices, Set.of(TyrantUnlock.FIXER));
    }

    @Test
    void classAssignmentRefusesAndTakesTheClassFromItsHolder() {
        final var service = new ClassAssignmentService();
        final var players = Map.of(TYRANT, player(TYRANT, NOW, null, TyrantClass.NONE),
                A, player(A, NOW, null, TyrantClass.FIXER), B, player(B, NOW, NOW, TyrantClass.NONE));
        final var game = running(Optional.empty(), 0);
        assertEquals(GAME_NOT_RUNNING, service.assign(GameState.empty(), players, TYRANT, B, TyrantClass.FIXER, NOW).status());
        assertEquals(NOT_TYRANT, service.assign(game, players, A, B, TyrantClass.FIXER, NOW).status());
        assertEquals(INVALID_CLASS, service.assign(game, players, TYRANT, B, null, NOW).status());
        assertEquals(CLASS_NOT_UNLOCKED, service.assign(game, players, TYRANT, B, TyrantClass.TAMER, NOW).status());
        assertEquals(UNKNOWN_PLAYER, service.assign(game, players, TYRANT, C, TyrantClass.FIXER, NOW).status());
        assertEquals(TARGET_IS_TYRANT, service.assign(game, players, TYRANT, TYRANT, TyrantClass.FIXER, NOW).status());
        assertEquals(TARGET_OPTED_OUT, service.assign(game, players, TYRANT, B, TyrantClass.FIXER, NOW.minusSeconds(1)).status());
        final var result = service.assign(game, players, TYRANT, B, TyrantClass.FIXER, NOW);
        assertEquals(Optional.of(A), result.previousHolderId());
        assertEquals(TyrantClass.NONE, result.players().get(A).tyrantClass());
        assertEquals(Map.of(), result.players().get(A).cooldownEnds());
        assertEquals(TyrantClass.FIXER, result.players().get(B).tyrantClass());
    }

    @Test
    void resumeShiftsDeadlinesByThePausedTime() {
        final var service = new GameLifecycleService();
        final var state = new PersistentState(running(Optional.of(new PendingSelection(A, NOW)), 0),
                Map.of(A, player(A, NOW, null, TyrantClass.FIXER)));
        final var paused = service.pause(state, NOW).asPersistentState();
        final var resumed = service.resume(paused, NOW.plusSeconds(60));
        assertEquals(NOW.plusSeconds(60), resumed.game().pendingTyrant().orElseThrow().expiresAt());
        assertEquals(Map.of(Ability.FIXER_BOOST, NOW.plusSeconds(60)), resumed.players().get(A).cooldownEnds());
        assertEquals(Duration.ofSeconds(60), resumed.game().accumulatedPausedTime());
        assertThrows(IllegalArgumentException.class, () -> service.resume(paused, NOW.minusSeconds(1)));
    }

    @Test
    void selectorSkipsInactiveOptedOutAndExcludedPlayersAndAvoidsThePreviousHolderUnlessAlone() {
        final var selector = new RoleCandidateSelector();
        final var week = Duration.ofDays(7);
        final var players = Map.of(TYRANT, player(TYRANT, NOW, null, TyrantClass.NONE),
                A, player(A, NOW.minus(Duration.ofDays(8)), null, TyrantClass.NONE),
                B, player(B, NOW, NOW.plusSeconds(1), TyrantClass.NONE), C, player(C, NOW, null, TyrantClass.NONE));
        assertEquals(Optional.of(C), selector.select(players, Set.of(), Optional.of(TYRANT), NOW, week, new Random()));
        assertEquals(Optional.of(TYRANT), selector.select(players, Set.of(C), Optional.of(TYRANT), NOW, week, new Random()));
        assertEquals(Optional.empty(), selector.select(players, Set.of(C, TYRANT), Optional.empty(), NOW, week, new Random()));
    }

    @Test
    void settingsNameTheMissingMalformedOrNonPositiveKey() {
        assertEquals(new PluginSettings(Duration.ofDays(7), Duration.ofMinutes(5)), PluginSettings.from(
                Map.of("candidate-activity-window", "P7D", "pending-selection-timeout", "PT5M")));
        assertEquals("pending-selection-timeout must be an ISO-8601 duration", assertThrows(IllegalArgumentException.class,
                () -> PluginSettings.from(Map.of("candidate-activity-window", "P7D"))).getMessage());
        assertThrows(IllegalArgumentException.class, () -> PluginSettings.from(Map.of("candidate-activity-window", "week")));
        assertEquals("pending-selection-timeout must be positive", assertThrows(IllegalArgumentException.class,
                () -> PluginSettingsValidator.validate(new PluginSettings(Duration.ofDays(7), Duration.ZERO))).getMessage());
    }

    @Test
    void unlockNeedsARunningGameTheTyrantANewClassAndAChoice() {
        final var service = new TyrantProgressionService();
        final var game = running(Optional.empty(), 1);
        final var unlocked = service.unlock(game, TYRANT, TyrantUnlock.TAMER);
        assertEquals(Set.of(TyrantUnlock.FIXER, TyrantUnlock.TAMER), unlocked.purchases());
        assertEquals(0, unlocked.unspentChoices());
        assertThrows(IllegalStateException.class, () -> service.unlock(GameState.empty(), TYRANT, TyrantUnlock.TAMER));
        assertThrows(IllegalStateException.class, () -> service.unlock(game, A, TyrantUnlock.TAMER));
        assertThrows(IllegalStateException.class, () -> service.unlock(game, TYRANT, TyrantUnlock.FIXER));
        assertThrows(IllegalStateException.class, () -> service.unlock(unlocked, TYRANT, TyrantUnlock.ASSASSIN));
    }
}
