// Stand-in for the Spigot server API.
package org.bukkit.scheduler;

public interface BukkitTask {
}
