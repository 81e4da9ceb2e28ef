/*
 * Spends one of the Tyrant's unspent choices on a class unlock, returning a new GameState with the
 * purchase added and one choice fewer.
 */
package games.dmg.spigottyrant;

import java.util.*;

public final class TyrantProgressionService {
    public GameState unlock(final GameState game, final UUID playerId, final TyrantUnlock unlock) {
        // An empty tyrantId never equals Optional.of(playerId), so without a Tyrant nobody can
        // unlock.
        if (game.lifecycle() != GameLifecycle.RUNNING || !game.tyrantId().equals(Optional.of(playerId))) {
            throw new IllegalStateException("only the Tyrant of a running game can unlock classes");
        }
        // With one choice left, the first new unlock leaves zero and any further one throws.
        if (game.purchases().contains(unlock) || game.unspentChoices() <= 0) {
            throw new IllegalStateException(unlock + ": unlocked already or no choice left");
        }
        final var purchases = EnumSet.of(unlock);
        purchases.addAll(game.purchases());
        return new GameState(game.lifecycle(), game.tyrantId(), game.vigilanteId(), game.pendingTyrant(),
                game.pendingVigilante(), game.pausedAt(), game.accumulatedPausedTime(), game.tyrantLevel(),
                game.unspentChoices() - 1, purchases);
    }
}
