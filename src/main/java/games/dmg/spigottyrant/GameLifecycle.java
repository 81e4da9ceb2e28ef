/*
 * Game phases; only RUNNING allows role offers, acceptance and unlocks.
 */
package games.dmg.spigottyrant;

public enum GameLifecycle {
    UNSTARTED,
    RUNNING,
    PAUSED
}
