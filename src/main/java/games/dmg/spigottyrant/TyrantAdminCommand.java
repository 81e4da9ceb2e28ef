package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.HashSet;
import java.util.Optional;
import java.util.UUID;
import java.util.random.RandomGenerator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public record TyrantAdminCommand(
        TyrantStateManager stateManager,
        GameLifecycleService lifecycleService,
        OnlinePlayerDirectory onlinePlayers,
        ManagedRoleEffects effects,
        Clock clock,
        RoleCandidateSelector selector,
        Duration activityWindow,
        Duration pendingSelectionTimeout,
        RandomGenerator random) implements CommandExecutor {
    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        final var state = stateManager.state();
        final var now = clock.instant();
        final var call = args.length == 0 ? "" : args[0] + "/" + args.length;
        try {
            if (call.matches("start/[23]")) {
                final var vigilanteId = args.length == 3 ? Optional.of(onlineId(args[2])) : Optional.<UUID>empty();
                stateManager.replace(lifecycleService.start(state, onlineId(args[1]), vigilanteId, now).asPersistentState());
                effects.restoreAll();
            } else if (call.equals("pause/1")) {
                stateManager.replace(lifecycleService.pause(state, now).asPersistentState());
                effects.suppressAll();
            } else if (call.equals("resume/1")) {
                stateManager.replace(lifecycleService.resume(state, now).asPersistentState());
                effects.restoreAll();
            } else if (call.equals("reset/1")) {
                stateManager.replace(lifecycleService.reset(state).asPersistentState());
                effects.suppressAll();
            } else if (call.equals("select/2") && args[1].matches("tyrant|vigilante")) {
                sender.sendMessage(select(state, args[1].equals("tyrant"), now));
                return true;
            } else {
                return false;
            }
            sender.sendMessage("Game is " + stateManager.state().game().lifecycle() + ".");
        } catch (final IllegalStateException | IllegalArgumentException exception) {
            sender.sendMessage(exception.getMessage());
        }
        return true;
    }

    private UUID onlineId(final String name) {
        final var player = onlinePlayers.findByName(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online.");
        }
        return player.getUniqueId();
    }

    private String select(final PersistentState state, final boolean tyrant, final Instant now) {
        final var game = state.game();
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            throw new IllegalStateException("game is not running");
        }
        final var excluded = new HashSet<UUID>();
        (tyrant ? game.vigilanteId() : game.tyrantId()).ifPresent(excluded::add);
        (tyrant ? game.pendingVigilante() : game.pendingTyrant()).ifPresent(pending -> excluded.add(pending.candidateId()));
        final var chosen = selector.select(
                state.players(), excluded, tyrant ? game.tyrantId() : game.vigilanteId(), now, activityWindow, random);
        if (chosen.isEmpty()) {
            return "No player is eligible.";
        }
        final var pending = Optional.of(new PendingSelection(chosen.orElseThrow(), now.plus(pendingSelectionTimeout)));
        stateManager.replace(new PersistentState(new GameState(game.lifecycle(), game.tyrantId(), game.vigilanteId(),
                tyrant ? pending : game.pendingTyrant(), tyrant ? game.pendingVigilante() : pending, game.pausedAt(),
                game.accumulatedPausedTime(), game.tyrantLevel(), game.unspentChoices(), game.purchases()), state.players()));
        final var role = tyrant ? "Tyrant" : "Vigilante";
        final var candidate = onlinePlayers.findById(chosen.orElseThrow());
        if (candidate != null) {
            candidate.sendMessage("You are offered the role of " + role + ": type /tyrant accept within "
                    + pendingSelectionTimeout.toSeconds() + " seconds.");
        }
        return "Offered the role of " + role + " to " + state.players().get(chosen.orElseThrow()).latestName() + ".";
    }
}
