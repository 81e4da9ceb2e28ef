/*
 * Builds the two timing settings from a config map, each parsed as an ISO-8601 duration such as
 * PT5M.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.Map;

public record PluginSettings(Duration candidateActivityWindow, Duration pendingSelectionTimeout) {
    public static PluginSettings from(final Map<String, Object> values) {
        return new PluginSettings(duration(values, "candidate-activity-window"), duration(values, "pending-selection-timeout"));
    }

    private static Duration duration(final Map<String, Object> values, final String key) {
        try {
            // A missing key becomes the text null, which fails to parse, so absent and malformed
            // values both raise an error naming the key.
            return Duration.parse(String.valueOf(values.get(key)));
        } catch (final DateTimeParseException exception) {
            throw new IllegalArgumentException(key + " is not an ISO-8601 duration", exception);
        }
    }
}
