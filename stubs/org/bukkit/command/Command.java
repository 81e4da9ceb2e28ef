// Stand-in for the Spigot server API.
package org.bukkit.command;

public abstract class Command {
}
