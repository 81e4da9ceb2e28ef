package games.dmg.spigottyrant;

import java.util.*;

public final class TyrantProgressionService {
    public GameState unlock(final GameState game, final UUID playerId, final TyrantUnlock unlock) {
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            throw new IllegalStateException("game is not running");
        }
        if (!game.tyrantId().equals(Optional.of(playerId))) {
            throw new IllegalStateException("only the Tyrant can unlock classes");
        }
        if (game.purchases().contains(unlock)) {
            throw new IllegalStateException(unlock + " is already unlocked");
        }
        if (game.unspentChoices() <= 0) {
            throw new IllegalStateException("no unlock choices left");
        }
        final var purchases = EnumSet.of(unlock);
        purchases.addAll(game.purchases());
        return new GameState(game.lifecycle(), game.tyrantId(), game.vigilanteId(), game.pendingTyrant(),
                game.pendingVigilante(), game.pausedAt(), game.accumulatedPausedTime(), game.tyrantLevel(),
                game.unspentChoices() - 1, purchases);
    }
}
