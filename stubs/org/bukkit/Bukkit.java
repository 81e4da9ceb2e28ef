// Stand-in for the Spigot server API.
package org.bukkit;

import java.util.*;

import org.bukkit.entity.Player;

public final class Bukkit {
    /** The stand-in server's online players, by name and by UUID. */
    static final Map<Object, Player> ONLINE = new HashMap<>();

    private Bukkit() {}

    public static Player getPlayerExact(final String name) {
        return ONLINE.get(name);
    }

    public static Player getPlayer(final UUID id) {
        return ONLINE.get(id);
    }
}
