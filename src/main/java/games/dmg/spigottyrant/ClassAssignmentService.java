/*
 * Lets the current tyrant give an unlocked class to another player in a running game. It works on
 * immutable snapshots: assign checks the request in rejection, then copies the player map, moves
 * the class to the target and resets any other holder of that class to NONE. Every class change
 * goes through withClass, which also drops the cooldowns and ready items tied to the class being
 * left. clearAll resets every player's class the same way.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public final class ClassAssignmentService {
    public ClassAssignmentResult assign(
            final GameState game,
            final Map<UUID, PlayerState> players,
            final UUID assignerId,
            final UUID targetId,
            final TyrantClass tyrantClass,
            final Instant now
    ) {
        // Checks run in a fixed order, so the first failing one decides the status, and a
        // rejection hands back the input map untouched.
        final var rejected = rejection(game, players, assignerId, targetId, tyrantClass, now);
        if (rejected != null) {
            return new ClassAssignmentResult(players, rejected, Optional.empty());
        }

        final var updated = new HashMap<>(players);
        // Only the first other holder found in map order is demoted, and excluding targetId means
        // giving a player their own class again demotes no one.
        final var previousHolder = players.values().stream()
                .filter(player -> player.tyrantClass() == tyrantClass)
                .map(PlayerState::playerId)
                .filter(playerId -> !playerId.equals(targetId))
                .findFirst();
        previousHolder.ifPresent(playerId -> updated.put(playerId, withClass(updated.get(playerId), TyrantClass.NONE)));
        // Reassigning the holder's own class still passes through withClass, so their class
        // ability cooldowns and ready items are cleared.
        updated.put(targetId, withClass(updated.get(targetId), tyrantClass));
        return new ClassAssignmentResult(updated, ClassAssignmentStatus.ASSIGNED, previousHolder);
    }

    public Map<UUID, PlayerState> clearAll(final Map<UUID, PlayerState> players) {
        final var updated = new HashMap<UUID, PlayerState>();
        for (final var player : players.values()) {
            updated.put(player.playerId(), withClass(player, TyrantClass.NONE));
        }
        return Map.copyOf(updated);
    }

    private static ClassAssignmentStatus rejection(
            final GameState game,
            final Map<UUID, PlayerState> players,
            final UUID assignerId,
            final UUID targetId,
            final TyrantClass tyrantClass,
            final Instant now
    ) {
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            return ClassAssignmentStatus.GAME_NOT_RUNNING;
        }
        // With no tyrant set, every assigner is rejected; otherwise only that exact tyrant may
        // assign.
        if (game.tyrantId().isEmpty() || !game.tyrantId().orElseThrow().equals(assignerId)) {
            return ClassAssignmentStatus.NOT_TYRANT;
        }
        if (tyrantClass == null || tyrantClass == TyrantClass.NONE) {
            return ClassAssignmentStatus.INVALID_CLASS;
        }
        // Each class must first be bought as its matching unlock in the game's purchases.
        if (!game.purchases().contains(unlockFor(tyrantClass))) {
            return ClassAssignmentStatus.CLASS_NOT_UNLOCKED;
        }
        final var target = players.get(targetId);
        if (target == null) {
            return ClassAssignmentStatus.UNKNOWN_PLAYER;
        }
        // Reached only for a known target, so assigning to yourself reports TARGET_IS_TYRANT
        // rather than UNKNOWN_PLAYER when you are in the map.
        if (targetId.equals(assignerId)) {
            return ClassAssignmentStatus.TARGET_IS_TYRANT;
        }
        // isAfter is strict, so an opt-out ending exactly at now no longer blocks.
        if (target.optedOutUntil().filter(until -> until.isAfter(now)).isPresent()) {
            return ClassAssignmentStatus.TARGET_OPTED_OUT;
        }
        return null;
    }

    private static TyrantUnlock unlockFor(final TyrantClass tyrantClass) {
        return switch (tyrantClass) {
            case ASSASSIN -> TyrantUnlock.ASSASSIN;
            case FIXER -> TyrantUnlock.FIXER;
            case TAMER -> TyrantUnlock.TAMER;
            // Unreachable from assign, because rejection turns NONE into INVALID_CLASS first.
            case NONE -> throw new IllegalArgumentException("NONE is not assignable");
        };
    }

    private static PlayerState withClass(final PlayerState player, final TyrantClass tyrantClass) {
        // Copies into mutable enum collections so entries can be removed without touching the
        // input state.
        final var cooldowns = new EnumMap<Ability, Instant>(Ability.class);
        cooldowns.putAll(player.cooldownEnds());
        final var readyItems = EnumSet.noneOf(Ability.class);
        readyItems.addAll(player.readyAbilityItems());
        // Uses the class being left, not the new one: moving from ASSASSIN to NONE removes both
        // assassin entries and keeps every other entry.
        for (final var ability : abilitiesFor(player.tyrantClass())) {
            cooldowns.remove(ability);
            readyItems.remove(ability);
        }
        return new PlayerState(
                player.playerId(), player.latestName(), player.lastLogin(), player.optedOutUntil(),
                tyrantClass, player.followerOf(), cooldowns, readyItems, player.capturedMobs());
    }

    private static Set<Ability> abilitiesFor(final TyrantClass tyrantClass) {
        return switch (tyrantClass) {
            case ASSASSIN -> Set.of(
                    Ability.ASSASSIN_INVISIBILITY,
                    Ability.ASSASSIN_DOUBLE_JUMP);
            case FIXER -> Set.of(Ability.FIXER_BOOST);
            case TAMER -> Set.of(Ability.TAMER_CAPTURE);
            case NONE -> Set.of();
        };
    }
}
