// Stand-in for the Spigot server API.
package org.bukkit.event;

public interface Listener {
}
