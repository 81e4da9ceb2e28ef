/*
 * Contract for suppressing, and later restoring, all managed role effects together.
 */
package games.dmg.spigottyrant;

public interface ManagedRoleEffects {
    void suppressAll();

    void restoreAll();
}
