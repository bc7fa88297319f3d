/*
 * Applies SQL scripts from the app assets and chains them with Java upgrade steps. A script is
 * read whole, split into statements by SqlScriptParser and executed one by one; a missing asset or
 * a failing statement becomes a StorageRuntimeException. Upgrading walks the versions one step at
 * a time, running the SQL script and then any Java step registered for that pair, and ends with an
 * optional fixtures script.
 */
package net.quaritor.mobicontrol.storage.upgrade;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.DatabaseNameAnnotation;
import net.quaritor.mobicontrol.storage.StorageRuntimeException;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;

public class DatabaseUpgrader {

    private final LogDispatcher logger;
    private final Context context;
    private final String databaseName;
    private final Map<VersionPair, UpgradeStep> upgradeSteps;

    @Inject
    public DatabaseUpgrader(@NotNull LogDispatcher logger, @NotNull Map<VersionPair, UpgradeStep> upgradeSteps,
            @DatabaseNameAnnotation String databaseName, @NotNull Context context) {
        this.logger = logger;
        this.upgradeSteps = upgradeSteps;
        this.databaseName = databaseName;
        this.context = context;
    }

    private static String stripLineBreaks(final @NotNull String s) {
        // Used only to test whether a statement is blank; the statement itself is executed with
        // its line breaks intact.
        return s.replaceAll("\\n", " ").replaceAll("\\r", " ").trim();
    }

    public void runScriptFile(final SQLiteDatabase db, final @NotNull String filePath) {
        String strSQL = readScriptAsset(filePath);
        executeStatements(db, filePath, strSQL);
    }

    public void upgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {

        // Equal versions do nothing, not even the fixtures; if oldVersion is higher, the loop is
        // skipped but the fixtures still run.
        if (oldVersion != newVersion) {
            logger.infof("update database old [%d] new [%d] ", oldVersion, newVersion);
            // Going from 5 to 7, this runs name_upgrade_5_6.sql, then name_upgrade_6_7.sql
            // followed by the step bound to (6,7), and then the fixtures.
            while (oldVersion < newVersion) {
                logger.infof("Updating db from [%d] to [%d]", oldVersion, oldVersion + 1);
                // Every intermediate script must exist: a missing one throws from readScriptAsset
                // and stops the upgrade at that version.
                runScriptFile(db, databaseName + "_upgrade_" + oldVersion + "_" + (oldVersion + 1) + ".sql");
                VersionPair versionPair = VersionPair.of(oldVersion, oldVersion + 1);
                if (upgradeSteps.containsKey(versionPair)) {
                    upgradeSteps.get(versionPair).upgrade(db, oldVersion, oldVersion + 1);
                }
                oldVersion++;
            }
            // run the database fixtures
            logger.info("[DatabaseHelper][onUpgrade] Running fixtures");
            // A missing or failing fixtures script is logged at info level and swallowed, so it
            // never fails the upgrade; statements before the failing one stay executed.
            try {
                // modules may not provide fixtures, that's fine
                runScriptFile(db, databaseName + "_fixtures.sql");
            } catch (Exception e) {
                logger.info("[DatabaseHelper][onUpgrade] failed " + e.getMessage());
            }
        }
    }

    private String readScriptAsset(final String assetPath) {
        StringBuilder buf = new StringBuilder();
        AssetManager assets = context.getAssets();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(assets.open(assetPath)));
            String str;

            while ((str = in.readLine()) != null) {
                // readLine drops the line terminator, so a newline is added back to keep words on
                // adjacent lines apart; CRLF files end up with plain newlines.
                buf.append(str).append('\n');
            }
            return buf.toString();
        } catch (IOException e) {
            logger.errorWithCause("Failed to execute script", e);
            throw new StorageRuntimeException("Failed to load script " + assetPath, e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private void executeStatements(final SQLiteDatabase db, final String filePath, final String strSQL) {
        SqlScriptParser parser = SqlScriptParser.parse(strSQL);
        try {
            while (parser.hasNext()) {
                String statement = parser.readStatement();
                // Text after the last semicolon, such as a trailing newline, comes back as a blank
                // statement and is skipped.
                if (!TextUtils.isEmpty(stripLineBreaks(statement))) {
                    db.execSQL(statement);
                }
            }
        } catch (Exception e) {
            logger.errorWithCause("Failed to execute script", e);
            throw new StorageRuntimeException("Failed to execute script " + filePath, e);
        }
    }

    public void create(final SQLiteDatabase db, int newVersion) {
        logger.info("New Database has been created");
        runScriptFile(db, databaseName + "_create.sql");
        upgrade(db, 1, newVersion);
    }
}
