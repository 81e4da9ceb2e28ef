/*
 * Keeps the single in-memory PersistentState, loaded from the YAML repository on construction,
 * plus a dirty flag. Every change goes through replace, which swaps the whole snapshot and marks
 * it dirty; saveIfDirty writes it out and clears the flag only after a successful save.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.util.*;
import java.util.function.UnaryOperator;
import java.util.logging.*;

public final class TyrantStateManager {
    private final YamlTyrantStateRepository repository;
    private final Logger logger;
    private PersistentState state;
    private boolean dirty;

    public TyrantStateManager(final YamlTyrantStateRepository repository, final Logger logger) throws IOException {
        this.repository = repository;
        this.logger = logger;
        state = repository.load();
    }

    public PersistentState state() {
        return state;
    }

    public void replace(final PersistentState state) {
        this.state = state;
        dirty = true;
    }

    /**
     * The stored record, or a NONE-class default for an unknown id, reaches update with the given
     * name, so the latest name is refreshed on every call.
     */
    public PlayerState updatePlayer(final UUID playerId, final String name, final UnaryOperator<PlayerState> update) {
        final var known = state.players().getOrDefault(playerId, new PlayerState(playerId, name, Optional.empty(),
                Optional.empty(), TyrantClass.NONE, Optional.empty(), Map.of(), Set.of(), List.of()));
        final var updated = update.apply(new PlayerState(playerId, name, known.lastLogin(), known.optedOutUntil(),
                known.tyrantClass(), known.followerOf(), known.cooldownEnds(), known.readyAbilityItems(), known.capturedMobs()));
        final var players = new HashMap<>(state.players());
        players.put(playerId, updated);
        replace(new PersistentState(state.game(), players));
        return updated;
    }

    public void saveIfDirty() {
        try {
            if (dirty) {
                repository.save(state);
                dirty = false;
            }
        } catch (final IOException exception) {
            // On IOException the flag stays set and the error is only logged, so the next call
            // tries again.
            logger.log(Level.SEVERE, "Could not save the state", exception);
        }
    }
}
