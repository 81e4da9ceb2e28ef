/*
 * Plugin entry point. It loads and validates the config, builds the state manager over state.yml
 * in the data folder, and wires the tyrant and tyrantadmin commands and the join listener to that
 * shared manager. It also saves changed state on a timer and on shutdown. A config or I/O failure
 * disables the plugin before any command or listener is registered.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.time.Clock;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.random.RandomGenerator;

import org.bukkit.plugin.java.JavaPlugin;

public final class SpigotTyrantPlugin extends JavaPlugin {
    private PluginSettings settings;
    private TyrantStateManager stateManager;

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists yet, so the values below always have a
        // file to come from.
        saveDefaultConfig();
        try {
            final Map<String, Object> values = getConfig().getValues(false);
            settings = PluginSettingsValidator.validate(PluginSettings.from(values));
            stateManager = new TyrantStateManager(
                    new YamlTyrantStateRepository(getDataFolder().toPath().resolve("state.yml")),
                    getLogger());
        } catch (final IllegalArgumentException | IOException exception) {
            // A bad setting or an unreadable state file disables the plugin instead of leaving it
            // half wired.
            getLogger().log(Level.SEVERE, "Could not initialize Spigot Tyrant", exception);
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Fails at startup if the command is not declared in the plugin's metadata.
        Objects.requireNonNull(getCommand("tyrant"), "Missing tyrant command metadata")
                .setExecutor(new TyrantCommand(stateManager, new TyrantProgressionService()));
        Objects.requireNonNull(getCommand("tyrantadmin"), "Missing tyrantadmin metadata")
                .setExecutor(new TyrantAdminCommand(
                        stateManager,
                        new GameLifecycleService(),
                        new BukkitOnlinePlayerDirectory(),
                        new NoopManagedRoleEffects(),
                        Clock.systemUTC(),
                        new RoleCandidateSelector(),
                        settings.candidateActivityWindow(),
                        settings.pendingSelectionTimeout(),
                        RandomGenerator.getDefault()));
        getServer().getPluginManager().registerEvents(
                new PlayerJoinListener(stateManager, Clock.systemUTC()),
                this);
        // Runs every 600 ticks, about 30 seconds at 20 ticks per second, after a first delay of
        // the same length.
        getServer().getScheduler().runTaskTimer(this, stateManager::saveIfDirty, 600L, 600L);
        getLogger().info("Spigot Tyrant enabled.");
    }

    @Override
    public void onDisable() {
        // Still null when onEnable failed early, and then there is nothing to save.
        if (stateManager != null) {
            stateManager.saveIfDirty();
        }
    }

    PluginSettings settings() {
        // Throws instead of returning null when onEnable never finished setting up.
        if (settings == null) {
            throw new IllegalStateException("Plugin settings are unavailable");
        }
        return settings;
    }

    TyrantStateManager stateManager() {
        if (stateManager == null) {
            throw new IllegalStateException("State manager is unavailable");
        }
        return stateManager;
    }
}
