/*
 * Picks a role candidate at random from players who are not excluded, logged in within the
 * activity window and are not opted out now, and avoids the previous holder when someone else
 * qualifies.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.random.RandomGenerator;

public final class RoleCandidateSelector {
    public Optional<UUID> select(
            final Map<UUID, PlayerState> players,
            final Set<UUID> excluded,
            final Optional<UUID> previousHolder,
            final Instant now,
            final Duration activityWindow,
            final RandomGenerator random
    ) {
        final var cutoff = now.minus(activityWindow);
        final var eligible = new ArrayList<UUID>();
        for (final var player : players.values()) {
            // Players who never logged in are skipped, while a login exactly at the cutoff still
            // counts.
            if (excluded.contains(player.playerId())
                    || player.lastLogin().isEmpty()
                    || player.lastLogin().orElseThrow().isBefore(cutoff)
                    || player.optedOutUntil().filter(deadline -> deadline.isAfter(now)).isPresent()) {
                continue;
            }
            eligible.add(player.playerId());
        }
        // The previous holder is removed only when another eligible player remains, so a lone
        // eligible previous holder can be picked again.
        if (eligible.size() > 1) {
            previousHolder.ifPresent(eligible::remove);
        }
        if (eligible.isEmpty()) {
            return Optional.empty();
        }
        // Sorting by string form makes the order independent of map iteration, so the same random
        // draw always gives the same pick.
        eligible.sort(Comparator.comparing(UUID::toString));
        return Optional.of(eligible.get(random.nextInt(eligible.size())));
    }
}
