// Stand-in: Spigot server API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private Map<String, PluginCommand> commands;

    public void init(final Server server, final File dataFolder, final Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(dataFolder.getName());
    }

    public PluginCommand getCommand(final String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        final var file = new File(dataFolder, "config.yml");
        dataFolder.mkdirs();
        try {
            if (!file.exists()) {
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            }
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Rereads the file each call with no bundled defaults; Spigot caches it and fills missing keys
     * from the jar's config.yml.
     */
    public FileConfiguration getConfig() {
        try {
            return new FileConfiguration(new Yaml().load(Files.readString(new File(dataFolder, "config.yml").toPath())));
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
