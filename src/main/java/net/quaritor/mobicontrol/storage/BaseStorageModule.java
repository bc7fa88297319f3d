/*
 * Guice bindings shared by the storage variants: the database file name, the schema version, and
 * singleton connection, backup and upgrade services; the subclasses shown call this configure
 * first and then add their persistent root binding.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.storage.helper.ManagedDatabaseConnection;
import net.quaritor.mobicontrol.storage.upgrade.DatabaseUpgrader;

/**
 * It is base class to enable DB storage.
 */
public abstract class BaseStorageModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(String.class).annotatedWith(DatabaseNameAnnotation.class).toInstance("settings");
        // Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, e.g.
        // stored 12 and bound 13 give upgrade(db, 12, 13).
        bind(Integer.class).annotatedWith(DatabaseVersionAnnotation.class).toInstance(12);
        bind(DatabaseConnection.class).to(ManagedDatabaseConnection.class).in(Singleton.class);
        bind(DatabaseBackupManager.class).in(Singleton.class);
        bind(DatabaseUpgrader.class).in(Singleton.class);
    }
}
