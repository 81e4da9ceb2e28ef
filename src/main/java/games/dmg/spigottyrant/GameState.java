/*
 * Immutable snapshot of one game: lifecycle, both role holders and their pending offers, pause
 * timing, Tyrant level, choices and unlocks.
 */
package games.dmg.spigottyrant;

import java.time.*;
import java.util.*;

public record GameState(GameLifecycle lifecycle, Optional<UUID> tyrantId, Optional<UUID> vigilanteId,
        Optional<PendingSelection> pendingTyrant, Optional<PendingSelection> pendingVigilante, Optional<Instant> pausedAt,
        Duration accumulatedPausedTime, int tyrantLevel, int unspentChoices, Set<TyrantUnlock> purchases) {
    public GameState {
        // Set.copyOf makes purchases unmodifiable and throws on a null set or element.
        purchases = Set.copyOf(purchases);
    }

    public static GameState empty() {
        return new GameState(GameLifecycle.UNSTARTED, Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), Duration.ZERO, 0, 0, Set.of());
    }

    /**
     * The flag picks the pair to write: true sets the Tyrant holder and offer, false the Vigilante
     * ones, keeping every other field.
     */
    GameState withRole(final boolean tyrant, final Optional<UUID> holder, final Optional<PendingSelection> pending) {
        return new GameState(lifecycle, tyrant ? holder : tyrantId, tyrant ? vigilanteId : holder,
                tyrant ? pending : pendingTyrant, tyrant ? pendingVigilante : pending, pausedAt,
                accumulatedPausedTime, tyrantLevel, unspentChoices, purchases);
    }
}
