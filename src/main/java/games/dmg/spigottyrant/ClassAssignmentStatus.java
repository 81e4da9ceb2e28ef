/*
 * Outcomes of a class assignment, with ASSIGNED for success and each other value naming the check
 * that failed.
 */
package games.dmg.spigottyrant;

public enum ClassAssignmentStatus {
    ASSIGNED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    CLASS_NOT_UNLOCKED,
    INVALID_CLASS,
    UNKNOWN_PLAYER,
    TARGET_IS_TYRANT,
    TARGET_OPTED_OUT
}
