/*
 * Whole saved snapshot: the game plus an unmodifiable map of players by id.
 */
package games.dmg.spigottyrant;

import java.util.*;

public record PersistentState(GameState game, Map<UUID, PlayerState> players) {
    public PersistentState {
        players = Map.copyOf(players);
    }
}
