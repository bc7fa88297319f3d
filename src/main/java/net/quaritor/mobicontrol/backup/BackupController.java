/*
 * Copies the app's database backup between a file under the storage root and a backup provider
 * reached through an Android bound service. backup pulls a stream from the provider into the file,
 * and restore pushes the file's bytes into a restore stream and commits it. When a provider is
 * already held, each step runs at once. Otherwise the step binds a service, and
 * BackupServiceConnection runs it after connecting, sharing the service and bound fields with this
 * class. Each step ends by logging whether the backup file exists.
 */
package net.quaritor.mobicontrol.backup;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;
import net.quaritor.mobicontrol.util.FileUtils2;

@Singleton
public class BackupController {

    public static final int BUFFER_SIZE = 64 * 1024;

    public static final String ACTION_BACKUP_SERVICE = "net.quaritor.mobicontrol.BACKUP_SERVICE";
    public static final String ACTION_INSTALLER_BACKUP_SERVICE = "net.quaritor.mobicontrol.INSTALLER_BACKUP_SERVICE";
    private static final String INSTALLER_CATEGORY = "net.quaritor.mobicontrol.installer";
    private static final String MC_CATEGORY = "net.quaritor.mobicontrol";

    private final DefaultStoragePaths storage;
    private final Context context;
    private final LogDispatcher logger;
    /**
     * Package-private so BackupServiceConnection can put the bound provider here and update bound
     * after connecting.
     */
    BackupProviderInterface service;
    boolean bound = false;

    @Inject
    public BackupController(DefaultStoragePaths storage, Context context, BackupProviderInterface service, LogDispatcher logger) {
        this.storage = storage;
        this.context = context;
        this.service = service;
        this.logger = logger;
        logBackupStatus();
        // An injected non-null provider counts as bound, so the first call skips service binding.
        bound = !isServiceMissing();
    }

    private void logBackupStatus() {
        File backup = new File(getBackupPath());

        if (backup.exists()) {
            logger.debug("       Backup exist");
        } else {
            logger.debug("       No Backup exist");
        }
    }

    public void backup() {
        if (bound) {
            performBackup();
        } else {
            startService("backup");
        }
    }


    public void restore() {
        if (bound) {
            performRestore();
        } else {
            startService("restore");
        }
    }


    /**
     * Streams the backup file in chunks into the provider's restore stream, then commits. Any
     * exception, including a false write or a failing commit, aborts the stream and is only
     * logged.
     */
    final void performRestore() {
        RestoreStream restoreStream = null;
        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(getBackupPath()));
            restoreStream = service.createRestoreStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            byte[] data;
            int bytes = 1;
            // bytes starts at 1 only to enter the loop, which ends when read reports end of file
            // with -1.
            while (bytes > 0) {
                bytes = inputStream.read(buffer);
                if (bytes > 0) {
                    // write takes the whole array, so a short read is copied into an array of
                    // exactly that size. For example, a 150000-byte file goes out as 65536, 65536
                    // and 18928 bytes.
                    if (bytes < BUFFER_SIZE) {
                        data = new byte[bytes];
                        System.arraycopy(buffer, 0, data, 0, bytes);
                    } else {
                        data = buffer;
                    }
                    if (!restoreStream.write(data)) {
                        throw new IOException("Write failed");
                    }
                }
            }
            restoreStream.commit();
            inputStream.close();
        } catch (Exception e) {

            // restoreStream is null when opening the file or creating the stream failed, so there
            // is nothing to abort.
            if (restoreStream != null) {
                try {
                    restoreStream.abort();
                } catch (RemoteException ee) {
                    logger.warningf("[%s][performRestore] Trying to rollback - ", ee.getMessage());
                }
            }
            logger.debug("       performRestore failed");
        }

        logBackupStatus();
    }

    final void performBackup() {
        try {
            // Data goes to a sibling .tmp file and is renamed onto the backup path only after
            // every chunk is written, so a failed copy leaves no partial file at that path.
            File tempFile = new File(getBackupPath() + ".tmp");
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));

            BackupStream stream = service.createBackupStream();

            long length = stream.getLength();
            byte[] data;
            // length, taken from the stream up front, counts down by each chunk's size. An empty
            // chunk ends the copy early.
            while (length > 0) {
                data = stream.read();
                if (data.length == 0) {
                    break;
                }
                outputStream.write(data);
                length -= data.length;
            }
            stream.close();
            outputStream.close();
            if (!tempFile.renameTo(new File(getBackupPath()))) {
                throw new IOException("Rename failed");
            }
        } catch (Exception e) {

            logger.debug("       performBackup failed");
        }

        logBackupStatus();
    }

    private void startService(String action) {
        logger.debug("       Starting service for: " + action);

        Intent intent = null;
        // backup binds the installer's service action and category, while restore binds the app's
        // own.
        if ("backup".equals(action)) {
            intent = new Intent(ACTION_INSTALLER_BACKUP_SERVICE);
            intent.addCategory(INSTALLER_CATEGORY);
        } else if ("restore".equals(action)) {
            intent = new Intent(ACTION_BACKUP_SERVICE);
            intent.addCategory(MC_CATEGORY);
        }
        // BIND_AUTO_CREATE starts the service if needed. The requested step runs later, when the
        // connection receives the binder, not before this returns.
        context.bindService(intent, new BackupServiceConnection(this, action), Context.BIND_AUTO_CREATE);
    }

    public void onDeleteClicked(View view) {
        FileUtils2.deleteFile(getBackupPath());
        logBackupStatus();
    }

    private String getBackupPath() {
        File rootFile = new File(storage.getRootPath());
        return rootFile.getAbsolutePath() + "/mc_backup.db";
    }


    final boolean isServiceMissing() {
        return !Optional.fromNullable(service).isPresent();
    }


}
