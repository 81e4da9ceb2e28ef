/*
 * Implementation that does nothing, which the plugin passes to the admin command.
 */
package games.dmg.spigottyrant;

public final class NoopManagedRoleEffects implements ManagedRoleEffects {
    @Override
    public void suppressAll() {
    }

    @Override
    public void restoreAll() {
    }
}
