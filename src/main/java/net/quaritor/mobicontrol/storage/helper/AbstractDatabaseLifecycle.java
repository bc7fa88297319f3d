/*
 * Binds a database connection to application lifecycle messages: the pre-startup message runs the
 * subclass's openDatabase hook and the post-shutdown message closes the connection. Subclasses
 * choose how to open, while closing is the same for all of them.
 */
package net.quaritor.mobicontrol.storage.helper;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnusedDeclaration")
@AutoRegister
public abstract class AbstractDatabaseLifecycle {

    private final DatabaseConnection connection;

    protected AbstractDatabaseLifecycle(@NotNull final DatabaseConnection connection) {
        this.connection = connection;
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.pre_startup"))
    public void onPreStartup(final Message2 message2) {
        openDatabase();
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.post_shutdown"))
    public void onPostShutdown(final Message2 message2) {
        connection.close();
    }

    /**
     * DatabaseOpener and StartupDatabaseOpener implement this by calling open on the connection
     * they pass to this class.
     */
    protected abstract void openDatabase();
}
