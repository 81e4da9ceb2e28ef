// Stand-in: Spigot server API.
package org.bukkit;

public enum Material {
    LEATHER_CHESTPLATE,
    IRON_HOE,
    LEAD
}
