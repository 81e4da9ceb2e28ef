/*
 * On each player join, stores the join time as the player's last login in the shared state
 * manager, then sends the reminder for their current class if they have one.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.util.Optional;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class PlayerJoinListener implements Listener {
    private final TyrantStateManager stateManager;
    private final Clock clock;

    public PlayerJoinListener(final TyrantStateManager stateManager, final Clock clock) {
        this.stateManager = stateManager;
        this.clock = clock;
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        // The update function replaces only lastLogin, using the injected clock, and copies every
        // other field of the current state unchanged.
        final PlayerState player = stateManager.updatePlayer(
                event.getPlayer().getUniqueId(),
                event.getPlayer().getName(),
                current -> new PlayerState(
                        current.playerId(),
                        current.latestName(),
                        Optional.of(clock.instant()),
                        current.optedOutUntil(),
                        current.tyrantClass(),
                        current.followerOf(),
                        current.cooldownEnds(),
                        current.readyAbilityItems(),
                        current.capturedMobs()));

        // Uses the state returned by the update, so the reminder matches the class that is now
        // stored.
        final var reminder = ClassAssignmentMessages.loginReminder(player);
        if (!reminder.isEmpty()) {
            event.getPlayer().sendMessage(reminder);
        }
    }
}
