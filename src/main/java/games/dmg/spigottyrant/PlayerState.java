/*
 * Immutable record of one known player: name, login and opt-out times, class, followed player,
 * ability cooldowns, class items awaiting recovery and captured mobs.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.*;

public record PlayerState(UUID playerId, String latestName, Optional<Instant> lastLogin, Optional<Instant> optedOutUntil,
        TyrantClass tyrantClass, Optional<UUID> followerOf, Map<Ability, Instant> cooldownEnds,
        Set<Ability> readyAbilityItems, List<String> capturedMobs) {
    public PlayerState {
        cooldownEnds = Map.copyOf(cooldownEnds);
        readyAbilityItems = Set.copyOf(readyAbilityItems);
        capturedMobs = List.copyOf(capturedMobs);
    }
}
