/*
 * Handles the player command: accepting an offered role, spending a Tyrant choice on a class
 * unlock, assigning a class to a named player, and getting back ready class items. Each call reads
 * one state snapshot and writes the outcome back through the state manager, as a whole replaced
 * snapshot or through updatePlayer; failures thrown as IllegalStateException become the reply.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.*;
import java.util.function.Predicate;

import org.bukkit.Material;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public record TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progressionService)
        implements CommandExecutor {
    /**
     * String.matches anchors this case-insensitive pattern, so "Fixer" passes but "fixers" fails;
     * the upper-cased word then names an enum constant.
     */
    private static final String CLASS_NAMES = "(?i)assassin|fixer|tamer";
    private static final ClassAssignmentService CLASS_ASSIGNMENT = new ClassAssignmentService();
    /**
     * Ability to item material and shown name; ASSASSIN_DOUBLE_JUMP has no entry, so recovery
     * skips it and it stays ready.
     */
    private static final Map<Ability, Map.Entry<Material, String>> CLASS_ITEMS = Map.of(
            Ability.ASSASSIN_INVISIBILITY, Map.entry(Material.LEATHER_CHESTPLATE, "Assassin Cloak"),
            Ability.FIXER_BOOST, Map.entry(Material.IRON_HOE, "Fixer's Wrench"),
            Ability.TAMER_CAPTURE, Map.entry(Material.LEAD, "Tamer's Lead"));

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use /tyrant.");
            return true;
        }
        final var state = stateManager.state();
        final var playerId = player.getUniqueId();
        final var call = args.length == 0 ? "" : args[0] + "/" + args.length;
        try {
            if (call.equals("accept/1")) {
                player.sendMessage(accept(playerId, state));
            } else if (call.equals("unlock/2") && args[1].matches(CLASS_NAMES)) {
                final var unlock = TyrantUnlock.valueOf(args[1].toUpperCase(Locale.ROOT));
                stateManager.replace(new PersistentState(progressionService.unlock(state.game(), playerId, unlock), state.players()));
                player.sendMessage(unlock + " is unlocked.");
            } else if (call.equals("class/3")) {
                // A class word outside the pattern is passed on as null for the assignment service
                // to judge.
                player.sendMessage(assign(playerId, state, args[1],
                        args[2].matches(CLASS_NAMES) ? TyrantClass.valueOf(args[2].toUpperCase(Locale.ROOT)) : null));
            } else if (call.equals("item/1")) {
                player.sendMessage(recoverItems(player));
            } else {
                // Wrong verbs or argument counts return false so the usage text is shown.
                return false;
            }
        } catch (final IllegalStateException exception) {
            player.sendMessage(exception.getMessage());
        }
        return true;
    }

    private String accept(final UUID playerId, final PersistentState state) {
        final var game = state.game();
        // Wall-clock time from Instant.now, not an injected clock.
        final var now = Instant.now();
        // An offer counts while the game runs, names this player and expires strictly later: with
        // expiry at 12:05, accepting at 12:05 exactly fails.
        final Predicate<Optional<PendingSelection>> offered = pending -> game.lifecycle() == GameLifecycle.RUNNING
                && pending.filter(offer -> offer.candidateId().equals(playerId) && offer.expiresAt().isAfter(now)).isPresent();
        // Tyrant is tried first, so if both offers name this player only the Tyrant role is taken.
        final var tyrant = offered.test(game.pendingTyrant());
        if (!tyrant && !offered.test(game.pendingVigilante())) {
            throw new IllegalStateException("no role is offered to you");
        }
        // withRole sets this player as holder and clears that role's offer; taking the Tyrant role
        // also passes every player through clearAll.
        stateManager.replace(new PersistentState(game.withRole(tyrant, Optional.of(playerId), Optional.empty()),
                tyrant ? CLASS_ASSIGNMENT.clearAll(state.players()) : state.players()));
        return "You are now the " + (tyrant ? "Tyrant." : "Vigilante.");
    }

    private String assign(final UUID assignerId, final PersistentState state, final String name, final TyrantClass tyrantClass) {
        final var players = state.players();
        // Map.copyOf gives no fixed iteration order, so with duplicate names any match may win;
        // with none, a fixed fallback id is used.
        final var targetId = players.values().stream().filter(target -> target.latestName().equalsIgnoreCase(name))
                .map(PlayerState::playerId).findFirst().orElse(new UUID(0L, 0L));
        final var result = CLASS_ASSIGNMENT.assign(state.game(), players, assignerId, targetId, tyrantClass, Instant.now());
        if (result.status() != ClassAssignmentStatus.ASSIGNED) {
            return result.status().name().toLowerCase(Locale.ROOT).replace('_', ' ');
        }
        stateManager.replace(new PersistentState(state.game(), result.players()));
        // Names come from the map read before assignment; a reported previous holder is named as
        // having lost the class.
        return players.get(targetId).latestName() + " is now " + tyrantClass
                + result.previousHolderId().map(previous -> "; " + players.get(previous).latestName() + " lost it.").orElse(".");
    }

    private String recoverItems(final Player player) {
        final var recovered = new ArrayList<String>();
        // updatePlayer supplies a default record for players with no saved state and refreshes the
        // name.
        stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> {
            // Removals go to a copy while the original set is iterated.
            final var ready = new HashSet<>(current.readyAbilityItems());
            for (final var ability : current.readyAbilityItems()) {
                final var item = CLASS_ITEMS.get(ability);
                // addItem returns what did not fit, so an empty map means the item was given; a
                // full inventory leaves the ability ready for a later try.
                if (item != null && player.getInventory().addItem(new ItemStack(item.getKey())).isEmpty()) {
                    ready.remove(ability);
                    recovered.add(item.getValue());
                }
            }
            return new PlayerState(current.playerId(), current.latestName(), current.lastLogin(), current.optedOutUntil(),
                    current.tyrantClass(), current.followerOf(), current.cooldownEnds(), ready, current.capturedMobs());
        });
        return recovered.isEmpty() ? "No class item is ready." : "Recovered " + String.join(", ", recovered) + ".";
    }
}
