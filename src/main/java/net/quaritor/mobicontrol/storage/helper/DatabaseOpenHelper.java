/*
 * Android open helper whose create and upgrade callbacks delegate to a DatabaseUpgrader built from
 * the injected map of Java upgrade steps. A fresh database gets the name_create.sql asset, taken
 * as the version 1 schema, and then every step from 1 up to the target version. An existing older
 * database gets only the steps from its stored version onward.
 */
package net.quaritor.mobicontrol.storage.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.DatabaseNameAnnotation;
import net.quaritor.mobicontrol.storage.DatabaseVersionAnnotation;
import net.quaritor.mobicontrol.storage.upgrade.DatabaseUpgrader;
import net.quaritor.mobicontrol.storage.upgrade.UpgradeStep;
import net.quaritor.mobicontrol.storage.upgrade.VersionPair;

import org.jetbrains.annotations.NotNull;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private final int version;
    private final String databaseName;
    private final LogDispatcher logger;
    private final DatabaseUpgrader upgrader;

    @Inject
    public DatabaseOpenHelper(@NotNull final Context context, @DatabaseNameAnnotation final String databaseName, @DatabaseVersionAnnotation final Integer version,
            @NotNull final LogDispatcher logger, @NotNull Map<VersionPair, UpgradeStep> options) {
        // Passing the version to the superclass is what makes Android call onCreate or onUpgrade
        // when getWritableDatabase opens the file; the cursor factory is left as the default.
        super(context, databaseName, null, version);
        this.databaseName = databaseName;
        this.version = version;
        this.logger = logger;
        upgrader = new DatabaseUpgrader(logger, options, databaseName, context);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        logger.info("New Database has been created");
        upgrader.runScriptFile(database, databaseName + "_create.sql");
        upgrader.upgrade(database, 1, version);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        upgrader.upgrade(database, oldVersion, newVersion);
    }
}
