// Stand-in: Spigot server API.
package org.bukkit.command;

public abstract class Command {
}
