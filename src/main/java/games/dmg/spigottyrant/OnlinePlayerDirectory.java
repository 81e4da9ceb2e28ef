/*
 * Online player lookup by name or id, kept apart from Bukkit's static calls.
 */
package games.dmg.spigottyrant;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OnlinePlayerDirectory {
    Player findByName(String playerName);

    Player findById(UUID playerId);
}
