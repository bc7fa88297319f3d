/*
 * Checks DatabaseUpgrader on the settings database. The first test hand-builds a version-6
 * database with rows in the old formats. It restarts storage through the lifecycle messages on the
 * MessageBus, then expects the database at version 12 with each row rewritten. The second test
 * expects an upgrade step that has no script to throw StorageRuntimeException and to leave the
 * version where it was. Storage comes from DatabaseSettingsStorageTest.startStorage().
 */
package net.quaritor.mobicontrol.storage.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Injector;

import java.math.BigInteger;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.certificate2.CertificateUtils;
import net.quaritor.mobicontrol.encryption.EncryptionSettings;
import net.quaritor.mobicontrol.encryption.StorageAction;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.DatabaseSettingsStorageTest;
import net.quaritor.mobicontrol.storage.StorageRuntimeException;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseUpgraderTest {

    @Test
    public void olderDatabaseIsUpgradedByScriptsAndSteps() {
        final Context context = RuntimeEnvironment.getApplication();
        final Injector injector = DatabaseSettingsStorageTest.startStorage();
        final MessageBus bus = injector.getInstance(MessageBus.class);
        // The shutdown message comes before the file is deleted and rebuilt. The later PRE_STARTUP
        // message then starts storage again on the new file.
        bus.sendMessage(Message2.create(IntentActions.LIFECYCLE_POST_SHUTDOWN));
        context.deleteDatabase("settings");
        // The database as a version 6 agent left it: launchers as a list, serials in decimal.
        final SQLiteDatabase old = context.openOrCreateDatabase("settings", Context.MODE_PRIVATE, null);
        // create(old, 6) builds the version-6 schema. setVersion(6) marks the file with that
        // version, so the next open upgrades it through each version up to 12.
        injector.getInstance(DatabaseUpgrader.class).create(old, 6);
        old.setVersion(6);
        final ContentValues setting = new ContentValues();
        setting.put("name", "LockdownLocal.Launchers");
        // Old launcher format: a semicolon list with a duplicate. The upgrade turns it into a JSON
        // array in first-seen order, so "com.a;com.b;com.a" becomes ["com.a","com.b"].
        setting.put("value", "com.a;com.b;com.a");
        old.insert("settings", null, setting);
        final ContentValues command = new ContentValues();
        command.put("name", "StEnc.cmd_internal");
        command.put("value", "ENCRYPT");
        old.insert("settings", null, command);
        final ContentValues certificate = new ContentValues();
        certificate.put("alias", "ca");
        certificate.put("issuer", "CN=ca");
        // Old serial format: decimal text. After the upgrade the column holds
        // CertificateUtils.toHexString of the same number, here 255.
        certificate.put("serial", "255");
        old.insert("certificate_inventory", null, certificate);
        old.close();

        bus.sendMessage(Message2.create(IntentActions.LIFECYCLE_PRE_STARTUP));
        final SQLiteDatabase db = injector.getInstance(DatabaseConnection.class).getDatabase();
        // 12 is the version the upgrade ends at. The next test also treats it as the newest
        // version.
        assertEquals(12, db.getVersion());
        assertEquals("[\"com.a\",\"com.b\"]", DatabaseUtils.stringForQuery(db,
                "SELECT value FROM settings WHERE name = ?", new String[]{"LockdownLocal.Launchers"}));
        assertEquals(CertificateUtils.toHexString(BigInteger.valueOf(255)), DatabaseUtils.stringForQuery(db,
                "SELECT serial FROM certificate_inventory WHERE alias = ?", new String[]{"ca"}));
        // The encryption command stored as text under its old name is read back through
        // EncryptionSettings as StorageAction.ENCRYPT.
        assertEquals(StorageAction.ENCRYPT, injector.getInstance(EncryptionSettings.class).getInternalCommand());
    }

    @Test
    public void stepWithoutScriptFailsTheUpgrade() {
        final Injector injector = DatabaseSettingsStorageTest.startStorage();
        final SQLiteDatabase db = injector.getInstance(DatabaseConnection.class).getDatabase();
        try {
            // A step from 12 to 13 has no upgrade script, so it must throw.
            injector.getInstance(DatabaseUpgrader.class).upgrade(db, 12, 13);
            fail("settings_upgrade_12_13.sql does not exist");
        } catch (StorageRuntimeException expected) {
            // The failed step leaves the version at 12; it does not record a partial upgrade.
            assertEquals(12, db.getVersion());
        }
    }
}
