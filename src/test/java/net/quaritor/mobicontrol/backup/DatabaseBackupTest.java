/*
 * Checks the backup path end to end under Robolectric. The test resolves the backup intent to the
 * manifest's service, binds it, wraps the returned binder as a BackupProviderInterface, and drives
 * a BackupController built over the agent's storage paths. A settings row named Backup.probe acts
 * as a marker: the value it holds at backup time must come back after restore. The other two tests
 * make the service fail. One fails during backup, through a proxy that throws on every call. The
 * other fails at restore commit, through a failing receiver on the service-control bus
 * destination.
 */
package net.quaritor.mobicontrol.backup;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.RemoteException;

import com.google.inject.Injector;

import java.io.File;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The backup service from the manifest: the agent's database is copied out to mc_backup.db on the
 * storage root and copied back in on restore.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseBackupTest {

    @Test
    public void databaseIsBackedUpAndRestored() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Injector agent = DeviceTestSupport.agent();
        final Intent bind = backupIntent();
        // Resolving before binding confirms that the manifest entry matches the category and
        // package this intent carries. resolveService returns null when nothing matches, so a
        // broken manifest entry stops the test here.
        assertEquals(BackupManager.class.getName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        final BackupProviderInterface provider = bind(bind);
        final DefaultStoragePaths paths = agent.getInstance(DefaultStoragePaths.class);
        final BackupController controller = new BackupController(paths, app, provider, agent.getInstance(LogDispatcher.class));

        DeviceTestSupport.set(agent, "Backup.probe", "before");
        // The probe value "before" is written first, so the backup copy holds it.
        controller.backup();
        // Only a non-empty file is checked here; its content is proven by the restore below.
        assertTrue(new File(paths.getRootPath(), "mc_backup.db").length() > 0);

        // Changing the marker after the backup makes the restore observable: reading "before"
        // again means the live database was replaced by the copy.
        DeviceTestSupport.set(agent, "Backup.probe", "after");
        controller.restore();
        assertEquals("before", probe(agent));
    }

    private static Intent backupIntent() {
        return new Intent(BackupController.ACTION_BACKUP_SERVICE).addCategory("net.quaritor.mobicontrol")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static BackupProviderInterface bind(final Intent bind) {
        // Robolectric creates the service and calls onBind directly, so no real binding takes
        // place; asInterface wraps the binder it returns.
        return BackupProvider.asInterface(Robolectric.buildService(BackupManager.class, bind).create().get().onBind(bind));
    }

    private static String probe(final Injector agent) {
        // LIKE with %probe% matches any setting whose name contains probe, so the exact stored
        // name need not be spelled out here.
        final Cursor cursor = agent.getInstance(DatabaseConnection.class).getDatabase()
                .rawQuery("SELECT value FROM settings WHERE name LIKE ?", new String[]{"%probe%"});
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            // The cursor is closed in finally, so it is released even when reading the row throws.
            cursor.close();
        }
    }

    @Test
    public void aBackupThatFailsKeepsTheEarlierBackup() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Injector agent = DeviceTestSupport.agent();
        final BackupProviderInterface provider = bind(backupIntent());
        final DefaultStoragePaths paths = agent.getInstance(DefaultStoragePaths.class);
        final BackupController controller = new BackupController(paths, app, provider, agent.getInstance(LogDispatcher.class));
        controller.backup();
        final long length = new File(paths.getRootPath(), "mc_backup.db").length();
        assertTrue(length > 0);

        // Replacing the controller's service field with a dynamic proxy makes every call on it
        // throw RemoteException, so the second backup fails on its first use of the service.
        controller.service = (BackupProviderInterface) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BackupProviderInterface.class}, (proxy, method, args) -> {
                    throw new android.os.RemoteException("gone");
                });
        controller.backup();
        // An unchanged length shows that the failed backup left the first backup file in place.
        assertEquals(length, new File(paths.getRootPath(), "mc_backup.db").length());
    }

    @Test
    public void aRestoreThatFailsIsReportedByCommit() throws Exception {
        final Injector agent = DeviceTestSupport.agent();
        final RestoreStream restore = bind(backupIntent()).createRestoreStream();
        // The restore first tells the service to disconnect; here that fails.
        agent.getInstance(MessageBus.class).registerReceiver("net.quaritor.mobicontrol.service.Control", message -> {
            throw new IllegalStateException("service not started");
        });

        // The write itself is accepted; the disconnect failure is only expected to surface at
        // commit.
        assertTrue(restore.write(new byte[]{1}));
        try {
            restore.commit();
            fail("commit returned as if restored");
        } catch (RemoteException expected) {
            // The caller aborts the restore.
        }
    }
}
