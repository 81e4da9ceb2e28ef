/*
 * A role offer to one candidate, acceptable only while expiresAt is later than now.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.UUID;

public record PendingSelection(UUID candidateId, Instant expiresAt) {
}
