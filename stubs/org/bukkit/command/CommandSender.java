// Stand-in: Spigot server API.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
