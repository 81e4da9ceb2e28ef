/*
 * Resolves online players through Bukkit's server-wide lookups, either by exact player name or by
 * unique id.
 */
package games.dmg.spigottyrant;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class BukkitOnlinePlayerDirectory implements OnlinePlayerDirectory {
    @Override
    public Player findByName(final String playerName) {
        return Bukkit.getPlayerExact(playerName);
    }

    @Override
    public Player findById(final UUID playerId) {
        return Bukkit.getPlayer(playerId);
    }
}
