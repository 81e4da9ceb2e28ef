/*
 * Pairs a game state with an unmodifiable copy of the player map, and asPersistentState turns it
 * back into the input form the services take.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

public record LifecycleState(GameState game, Map<UUID, PlayerState> players) {
    public LifecycleState {
        players = Map.copyOf(players);
    }

    public PersistentState asPersistentState() {
        return new PersistentState(game, players);
    }
}
