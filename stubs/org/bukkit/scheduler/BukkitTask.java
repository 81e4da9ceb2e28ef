// Stand-in: Spigot server API.
package org.bukkit.scheduler;

/**
 * Unlike Bukkit's BukkitTask, this declares no methods, so there is no cancel() or getTaskId().
 */
public interface BukkitTask {
}
