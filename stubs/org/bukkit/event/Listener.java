// Stand-in: Spigot server API.
package org.bukkit.event;

public interface Listener {
}
