package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.*;

public record GameState(
        GameLifecycle lifecycle,
        Optional<UUID> tyrantId,
        Optional<UUID> vigilanteId,
        Optional<PendingSelection> pendingTyrant,
        Optional<PendingSelection> pendingVigilante,
        Optional<Instant> pausedAt,
        Duration accumulatedPausedTime,
        int tyrantLevel,
        int unspentChoices,
        Set<TyrantUnlock> purchases) {
    public GameState {
        purchases = Set.copyOf(purchases);
    }

    public static GameState empty() {
        return new GameState(GameLifecycle.UNSTARTED, Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), Duration.ZERO, 0, 0, Set.of());
    }
}
