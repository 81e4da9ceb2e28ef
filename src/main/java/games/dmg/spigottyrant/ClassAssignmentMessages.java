/*
 * Builds the chat reminder a player gets on login, naming their class and its item.
 */
package games.dmg.spigottyrant;

public final class ClassAssignmentMessages {
    private ClassAssignmentMessages() {}

    public static String loginReminder(final PlayerState player) {
        return switch (player.tyrantClass()) {
            case ASSASSIN -> "Class: ASSASSIN. Use your Assassin Cloak; double-jump while airborne. Use /tyrant item to recover ready class items.";
            case FIXER -> "Class: FIXER. Use your Fixer's Wrench to activate your boost. Use /tyrant item to recover ready class items.";
            case TAMER -> "Class: TAMER. Use your Tamer's Lead to capture mobs. Use /tyrant item to recover ready class items.";
            // An empty string means no reminder, and the join listener then sends nothing.
            case NONE -> "";
        };
    }
}
