// Stand-in: Spigot server API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
    String getName();

    UUID getUniqueId();

    PlayerInventory getInventory();
}
