// Stand-in: Spigot server.
package org.bukkit;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private boolean enabled = true;

    public static void main(final String[] args) throws Exception {
        final var server = new StandInServer();
        Bukkit.ONLINE.clear();
        final Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> server.commands.put(name, new PluginCommand(command.get("usage"))));
        final var plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(server, Path.of(String.join("", args), "plugins", (String) description.get("name")).toFile(), server.commands);
        server.mainThread.submit(plugin::onEnable).get();
        final var input = new Scanner(System.in, UTF_8);
        var line = "";
        while (input.hasNextLine() && !(line = input.nextLine()).equals("stop")) {
            final var words = line.trim().split(" +");
            server.mainThread.submit(() -> server.handle(words)).get();
        }
        server.mainThread.submit(() -> server.disablePlugin(plugin)).get();
        server.mainThread.shutdownNow();
    }

    private void handle(final String[] words) {
        if (words[0].equals("join")) {
            join(new OnlinePlayer(UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(UTF_8)), words[1], words.length > 2));
            return;
        }
        final var player = Bukkit.ONLINE.get(words[0]);
        final CommandSender sender = player != null ? player : message -> System.out.println("[console] " + message);
        final var typed = player != null ? Arrays.copyOfRange(words, 1, words.length) : words;
        final var label = typed.length > 0 && typed[0].startsWith("/") ? typed[0].substring(1) : "";
        final var command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(typed, 1, typed.length))) {
            // Prints the usage text verbatim; Spigot substitutes the label for <command> in it.
            sender.sendMessage(command.getUsage());
        }
    }

    private void join(final Player player) {
        Bukkit.ONLINE.put(player.getName(), player);
        Bukkit.ONLINE.put(player.getUniqueId(), player);
        for (final var listener : listeners) {
            for (final var method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerJoinEvent.class) {
                    try {
                        method.invoke(listener, new PlayerJoinEvent(player));
                    } catch (final ReflectiveOperationException exception) {
                        throw new IllegalStateException(exception);
                    }
                }
            }
        }
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public void registerEvents(final Listener listener, final Plugin owner) {
        listeners.add(listener);
    }

    /**
     * Leaves the plugin's timer tasks running, unlike Spigot, which cancels a disabled plugin's
     * tasks; only the executor shutdown in main stops them.
     */
    public void disablePlugin(final Plugin owner) {
        if (enabled) {
            enabled = false;
            commands.clear();
            listeners.clear();
            owner.onDisable();
        }
    }

    public BukkitTask runTaskTimer(final Plugin owner, final Runnable task, final long delay, final long period) {
        mainThread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
        return new BukkitTask() {
        };
    }

    private record OnlinePlayer(UUID getUniqueId, String getName, boolean full) implements Player {
        public void sendMessage(final String message) {
            System.out.println("[" + getName + "] " + message);
        }

        public PlayerInventory getInventory() {
            return items -> {
                Arrays.stream(items).filter(item -> !full).forEach(item -> sendMessage("+ " + item.getType()));
                // A full inventory reports only the first item as left over, where Spigot's
                // addItem returns every item that did not fit.
                return full ? new HashMap<>(Map.of(0, items[0])) : new HashMap<>();
            };
        }
    }
}
