/*
 * Rejects settings with a zero or negative duration, P0D and PT0S included, and otherwise returns
 * the same object unchanged.
 */
package games.dmg.spigottyrant;

public final class PluginSettingsValidator {
    private PluginSettingsValidator() {}

    public static PluginSettings validate(final PluginSettings settings) {
        if (settings.candidateActivityWindow().isNegative() || settings.candidateActivityWindow().isZero()) {
            throw new IllegalArgumentException("candidate-activity-window must be positive");
        }
        if (settings.pendingSelectionTimeout().isNegative() || settings.pendingSelectionTimeout().isZero()) {
            throw new IllegalArgumentException("pending-selection-timeout must be positive");
        }
        return settings;
    }
}
