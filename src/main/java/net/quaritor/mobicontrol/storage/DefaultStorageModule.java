/*
 * Standard storage module: it adds to the base bindings a persistent root equal to the folder
 * holding the "settings" database, plus a singleton database opener and post-update script runner.
 */
package net.quaritor.mobicontrol.storage;

import android.content.Context;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.storage.helper.DatabaseOpener;
import net.quaritor.mobicontrol.upgrade.PostUpdateScriptRunner;

@ModuleName(value = "storage")
public class DefaultStorageModule extends BaseStorageModule {
    private final Context context;

    public DefaultStorageModule(Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        super.configure();
        bind(String.class).annotatedWith(PersistentRootAnnotation.class)
                .toInstance(context.getDatabasePath("settings").getParent());
        bind(DatabaseOpener.class).in(Singleton.class);
        bind(PostUpdateScriptRunner.class).in(Singleton.class);
    }
}
