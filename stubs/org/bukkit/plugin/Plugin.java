// Stand-in: Spigot server API.
package org.bukkit.plugin;

public interface Plugin {
    void onEnable();

    void onDisable();
}
