// Stand-in: Spigot server API.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(final String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * Null if unset; Spigot falls back to the owning plugin.
     */
    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(final CommandExecutor executor) {
        this.executor = executor;
    }
}
