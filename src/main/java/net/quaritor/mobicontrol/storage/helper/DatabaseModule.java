/*
 * Guice module binding SQLiteOpenHelper to DatabaseOpenHelper as a singleton, so every injected
 * helper, including the one inside ManagedDatabaseConnection, is one shared instance.
 */
package net.quaritor.mobicontrol.storage.helper;

import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName(value = "storage-sqliteopenhelper")
public class DatabaseModule extends AbstractModule {

    @Override
	protected void configure() {
        bind(SQLiteOpenHelper.class).to(DatabaseOpenHelper.class).in(Singleton.class);
    }

}
