/*
 * Abilities that key player cooldowns and class items awaiting recovery.
 */
package games.dmg.spigottyrant;

public enum Ability {
    ASSASSIN_INVISIBILITY,
    ASSASSIN_DOUBLE_JUMP,
    FIXER_BOOST,
    TAMER_CAPTURE
}
