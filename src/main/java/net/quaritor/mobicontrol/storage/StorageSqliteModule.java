/*
 * Binds SQLiteOpenHelper to AppSqliteOpenHelper and DatabaseErrorHandler to
 * DatabaseCorruptionHandler, both as singletons, so the helper built by Guice receives the
 * corruption handler through its constructor.
 */
package net.quaritor.mobicontrol.storage;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@VersionRequirement(minor = 11)
@ModuleName(value = "storage-sqliteopenhelper")
public class StorageSqliteModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(SQLiteOpenHelper.class).to(AppSqliteOpenHelper.class).in(Singleton.class);
        bind(DatabaseErrorHandler.class).to(DatabaseCorruptionHandler.class).in(Singleton.class);
    }
}
