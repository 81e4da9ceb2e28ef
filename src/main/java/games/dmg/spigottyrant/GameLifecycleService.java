/*
 * Moves the game through its lifecycle: start from UNSTARTED, pause while RUNNING, resume from
 * PAUSED, and reset. Each call returns a new LifecycleState built from the given PersistentState
 * and does not change it. An illegal transition throws IllegalStateException. On resume the whole
 * pause length is added to every stored deadline (pending selection expiries, cooldowns, opt-outs,
 * last logins), so timers stand still while paused, and the length is also added to the
 * accumulated paused time.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public final class GameLifecycleService {
    public LifecycleState start(
            final PersistentState state,
            final UUID tyrantId,
            final Optional<UUID> vigilanteId,
            final Instant now
    ) {
        // Only an UNSTARTED game can start, so a paused or running game throws.
        if (state.game().lifecycle() != GameLifecycle.UNSTARTED) {
            throw new IllegalStateException("game has already been started");
        }
        // An absent vigilante is allowed, and only one equal to the tyrant is rejected.
        if (vigilanteId.filter(tyrantId::equals).isPresent()) {
            throw new IllegalArgumentException("Tyrant and Vigilante must be different players");
        }
        // A new game has no pending selections or pause, zero paused time, level 0, one unspent
        // choice and no purchases.
        final var game = new GameState(
                GameLifecycle.RUNNING,
                Optional.of(tyrantId),
                vigilanteId,
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                Duration.ZERO,
                0,
                1,
                Set.of()
        );
        return new LifecycleState(game, state.players());
    }

    public LifecycleState pause(final PersistentState state, final Instant now) {
        if (state.game().lifecycle() != GameLifecycle.RUNNING) {
            throw new IllegalStateException("only a running game can be paused");
        }
        final var current = state.game();
        // The pause instant is kept so that resume can measure how long the pause lasted.
        final var paused = new GameState(
                GameLifecycle.PAUSED,
                current.tyrantId(),
                current.vigilanteId(),
                current.pendingTyrant(),
                current.pendingVigilante(),
                Optional.of(now),
                current.accumulatedPausedTime(),
                current.tyrantLevel(),
                current.unspentChoices(),
                current.purchases()
        );
        return new LifecycleState(paused, state.players());
    }

    public LifecycleState resume(final PersistentState state, final Instant now) {
        final var current = state.game();
        // pausedAt is required too, because the shift amount is measured from it.
        if (current.lifecycle() != GameLifecycle.PAUSED || current.pausedAt().isEmpty()) {
            throw new IllegalStateException("only a paused game can be resumed");
        }
        final var pausedAt = current.pausedAt().orElseThrow();
        // Example: paused at t and resumed at t+300s gives 300s, so a cooldown ending at t+60s
        // then ends at t+360s.
        final var pausedFor = Duration.between(pausedAt, now);
        // A clock reading earlier than the pause would move deadlines backwards, so it is refused.
        if (pausedFor.isNegative()) {
            throw new IllegalArgumentException("resume time must not precede pause time");
        }

        final var resumed = new GameState(
                GameLifecycle.RUNNING,
                current.tyrantId(),
                current.vigilanteId(),
                shiftSelection(current.pendingTyrant(), pausedFor),
                shiftSelection(current.pendingVigilante(), pausedFor),
                Optional.empty(),
                current.accumulatedPausedTime().plus(pausedFor),
                current.tyrantLevel(),
                current.unspentChoices(),
                current.purchases()
        );

        // Every stored player is shifted, online or not, because all deadlines are absolute
        // instants.
        final var players = new HashMap<UUID, PlayerState>();
        for (final var player : state.players().values()) {
            players.put(player.playerId(), shift(player, pausedFor));
        }
        return new LifecycleState(resumed, players);
    }

    /**
     * Reset works in any lifecycle state. It keeps identity, login, opt-out and captured mobs, and
     * clears class, follower, cooldowns and ready items.
     */
    public LifecycleState reset(final PersistentState state) {
        final var players = new HashMap<UUID, PlayerState>();
        for (final var player : state.players().values()) {
            players.put(
                    player.playerId(),
                    new PlayerState(
                            player.playerId(),
                            player.latestName(),
                            player.lastLogin(),
                            player.optedOutUntil(),
                            TyrantClass.NONE,
                            Optional.empty(),
                            Map.of(),
                            Set.of(),
                            player.capturedMobs()));
        }
        return new LifecycleState(GameState.empty(), players);
    }

    private static Optional<PendingSelection> shiftSelection(
            final Optional<PendingSelection> selection,
            final Duration pausedFor) {
        return selection.map(value -> new PendingSelection(
                value.candidateId(),
                value.expiresAt().plus(pausedFor)));
    }

    private static PlayerState shift(final PlayerState player, final Duration pausedFor) {
        final var cooldowns = new EnumMap<Ability, Instant>(Ability.class);
        // Only deadlines move, while ready items and captured mobs carry over as they are.
        player.cooldownEnds().forEach((ability, deadline) -> cooldowns.put(ability, deadline.plus(pausedFor)));
        return new PlayerState(
                player.playerId(),
                player.latestName(),
                shiftInstant(player.lastLogin(), pausedFor),
                shiftInstant(player.optedOutUntil(), pausedFor),
                player.tyrantClass(),
                player.followerOf(),
                cooldowns,
                player.readyAbilityItems(),
                player.capturedMobs());
    }

    private static Optional<Instant> shiftInstant(final Optional<Instant> value, final Duration duration) {
        return value.map(instant -> instant.plus(duration));
    }
}
