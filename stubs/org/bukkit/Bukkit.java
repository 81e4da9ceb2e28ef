// Stand-in: Spigot server API.
package org.bukkit;

import java.util.*;

import org.bukkit.entity.Player;

public final class Bukkit {
    static final Map<Object, Player> ONLINE = new HashMap<>();

    /**
     * Case-sensitive here; Spigot's getPlayerExact ignores case.
     */
    public static Player getPlayerExact(final String name) {
        return ONLINE.get(name);
    }

    public static Player getPlayer(final UUID id) {
        return ONLINE.get(id);
    }
}
