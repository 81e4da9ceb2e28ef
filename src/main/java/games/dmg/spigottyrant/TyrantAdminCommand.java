/*
 * Handles the admin command: it reads one state snapshot and the injected clock, then either
 * offers a role to a randomly chosen eligible player or hands start, pause, resume or reset to the
 * lifecycle service. A lifecycle result replaces the stored state and turns role effects on or off
 * to match; rule and argument errors come back to the sender as text.
 */
package games.dmg.spigottyrant;

import java.time.*;
import java.util.*;
import java.util.random.RandomGenerator;

import org.bukkit.command.*;

public record TyrantAdminCommand(TyrantStateManager stateManager, GameLifecycleService lifecycleService,
        OnlinePlayerDirectory onlinePlayers, ManagedRoleEffects effects, Clock clock, RoleCandidateSelector selector,
        Duration activityWindow, Duration pendingSelectionTimeout, RandomGenerator random) implements CommandExecutor {
    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        final var state = stateManager.state();
        final var now = clock.instant();
        // Keys combine verb and total argument count, so "start A B" becomes "start/3"; no
        // arguments give an empty key that matches nothing.
        final var call = args.length == 0 ? "" : args[0] + "/" + args.length;
        try {
            // The role word is case-sensitive; any other word reaches the switch, which has no
            // select case, and ends as usage.
            if (call.equals("select/2") && args[1].matches("tyrant|vigilante")) {
                sender.sendMessage(select(state, args[1].equals("tyrant"), now));
                return true;
            }
            final var changed = switch (call) {
                case "start/2", "start/3" -> lifecycleService.start(
                        state, onlineId(args[1]), args.length == 3 ? Optional.of(onlineId(args[2])) : Optional.empty(), now);
                case "pause/1" -> lifecycleService.pause(state, now);
                case "resume/1" -> lifecycleService.resume(state, now);
                case "reset/1" -> lifecycleService.reset(state);
                default -> null;
            };
            // Null marks an unknown form; returning false makes the server show the command usage.
            if (changed == null) {
                return false;
            }
            stateManager.replace(changed.asPersistentState());
            // Only RUNNING restores effects; any other resulting lifecycle suppresses them.
            if (changed.game().lifecycle() == GameLifecycle.RUNNING) {
                effects.restoreAll();
            } else {
                effects.suppressAll();
            }
            sender.sendMessage("Game is " + changed.game().lifecycle() + ".");
        } catch (final IllegalStateException | IllegalArgumentException exception) {
            sender.sendMessage(exception.getMessage());
        }
        return true;
    }

    /**
     * A null from the directory means the name is not online; the exception reaches the catch in
     * onCommand.
     */
    private UUID onlineId(final String name) {
        return Optional.ofNullable(onlinePlayers.findByName(name))
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online.")).getUniqueId();
    }

    private String select(final PersistentState state, final boolean tyrant, final Instant now) {
        final var game = state.game();
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            throw new IllegalStateException("game is not running");
        }
        final var holder = tyrant ? game.tyrantId() : game.vigilanteId();
        // The other role's holder and pending candidate go into the excluded set handed to the
        // selector.
        final var excluded = new HashSet<UUID>();
        (tyrant ? game.vigilanteId() : game.tyrantId()).ifPresent(excluded::add);
        (tyrant ? game.pendingVigilante() : game.pendingTyrant()).ifPresent(pending -> excluded.add(pending.candidateId()));
        final var chosen = selector.select(state.players(), excluded, holder, now, activityWindow, random);
        if (chosen.isEmpty()) {
            return "No player is eligible.";
        }
        final var candidateId = chosen.orElseThrow();
        // Expiry is now plus the timeout, e.g. PT5M from 12:00:00 gives 12:05:00; TyrantCommand
        // checks it against Instant.now, not this clock.
        final var pending = new PendingSelection(candidateId, now.plus(pendingSelectionTimeout));
        // Any earlier offer for this role is overwritten and the holder kept, and the state is
        // stored before the candidate is told.
        stateManager.replace(new PersistentState(game.withRole(tyrant, holder, Optional.of(pending)), state.players()));
        final var role = tyrant ? "Tyrant" : "Vigilante";
        final var candidate = onlinePlayers.findById(candidateId);
        // An offline candidate gets no notice, yet the offer stands until it expires.
        if (candidate != null) {
            candidate.sendMessage("Type /tyrant accept within " + pendingSelectionTimeout.toSeconds() + "s to be the " + role + ".");
        }
        return "Offered the " + role + " role to " + state.players().get(candidateId).latestName() + ".";
    }
}
