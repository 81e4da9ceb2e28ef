// Stand-in for the Spigot server (see README): runs the plug-in, console lines and timers on one main thread.
package org.bukkit;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final PrintStream out;
    private final JavaPlugin plugin;
    private boolean enabled = true;

    public StandInServer(final Path serverFolder, final PrintStream out) throws Exception {
        this.out = out;
        Bukkit.ONLINE.clear();
        final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new PluginCommand(command.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, serverFolder.resolve("plugins/" + description.get("name")).toFile(), commands);
        run(plugin::onEnable);
    }

    public static void main(final String[] args) throws Exception {
        final var server = new StandInServer(Path.of(""), System.out);
        final var input = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (var line = input.readLine(); line != null && !line.equals("stop"); line = input.readLine()) {
            server.console(line);
        }
        server.stop();
    }

    public void console(final String line) throws Exception {
        run(() -> handle(line.trim().split(" +")));
    }

    public void stop() throws Exception {
        run(() -> disablePlugin(plugin));
        mainThread.shutdownNow();
    }

    private void run(final Runnable task) throws Exception {
        mainThread.submit(task).get();
    }

    private void handle(final String[] words) {
        if (words[0].equals("join") && words.length == 2) {
            join(new OnlinePlayer(UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(UTF_8)), words[1], out));
            return;
        }
        final var player = Bukkit.ONLINE.get(words[0]);
        final CommandSender sender = player != null ? player : message -> out.println("[console] " + message);
        final var typed = player != null ? Arrays.copyOfRange(words, 1, words.length) : words;
        final var label = typed.length > 0 && typed[0].startsWith("/") ? typed[0].substring(1) : "";
        final var command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(typed, 1, typed.length))) {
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

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void registerEvents(final Listener listener, final Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public void disablePlugin(final Plugin owner) {
        if (enabled) {
            enabled = false;
            commands.clear();
            listeners.clear();
            owner.onDisable();
        }
    }

    @Override
    public BukkitTask runTaskTimer(final Plugin owner, final Runnable task, final long delay, final long period) {
        mainThread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
        return new BukkitTask() {
        };
    }

    private record OnlinePlayer(UUID getUniqueId, String getName, PrintStream out) implements Player, PlayerInventory {
        @Override
        public void sendMessage(final String message) {
            out.println("[" + getName + "] " + message);
        }

        @Override
        public PlayerInventory getInventory() {
            return this;
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(final ItemStack... items) {
            Arrays.stream(items).forEach(item -> sendMessage("+ " + item.getType()));
            return new HashMap<>();
        }
    }
}
