/*
 * Replaces the default single mount point with one whose removable flag depends on whether the
 * mount service reports external storage as emulated. It answers isEmulated by asking the service
 * on each call. The inherited connection runs with false, so only this class populates the list,
 * and its subclasses call it with false in turn. Processes are killed only with
 * killBackgroundProcesses, and result parsing checks for success before deferring to the
 * superclass mapping.
 */
package net.quaritor.mobicontrol.sdcard;

import android.app.ActivityManager;
import android.os.RemoteException;
import android.os.storage.IMountService;
import android.os.storage.StorageResultCode;

import java.io.File;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

/**
 * Subclass for emulated storage.
 *
 */
public class EmulatedStorageManager extends MountServiceStorageManager {

    public EmulatedStorageManager(final ActivityManager activityManager, final LogDispatcher logger, final DefaultStoragePaths settings) {
        super(activityManager, logger, settings);
    }

    protected IMountService getEmulatedMountService() {
        return (IMountService) getService();
    }

    @Override
    protected boolean connectService(final boolean populateMountPoints) throws StorageException {
        // super.connectService returns true only when this call made the connection, so the list
        // is rebuilt once per connection and not on repeated connect calls.
        final boolean serviceConnected = super.connectService(false);

        if (serviceConnected && populateMountPoints) {
            try {
                final boolean isEmulated = getEmulatedMountService().isExternalStorageEmulated();

                getMountPointList().clear();
                // The root path is removable only when storage is not emulated; for example, an
                // emulated device gets one non-removable entry, and hasRemovableVolume then
                // returns false.
                getMountPointList().add(new MountPoint(this, new File(getSettings().getRootPath()), !isEmulated, getLogger()));
            } catch (final RemoteException e) {
                throw new StorageException("Error listing mounts: RemoteException", e);
            } catch (final NoSuchMethodError e) {
                throw new StorageException("Error listing mounts: NoSuchMethodError", e);
            } catch (final Exception e) {
                throw new StorageException("Error listing mounts: Throwable", e);
            }
        }
        return serviceConnected;
    }

    @Override
    public boolean isEmulated() throws StorageException {
        // Connects first if no service is set, then queries; the answer is not cached.
        if (getEmulatedMountService() == null) {
            connect();
        }
        try {
            return getEmulatedMountService().isExternalStorageEmulated();
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    protected OperationResult parseResult(final int resultCode) {
        if (resultCode == StorageResultCode.OperationSucceeded) {
            return OperationResult.SD_CARD_RESULT_SUCCEEDED;
        } else {
            // fall back to superclass
            return super.parseResult(resultCode);
        }
    }

    @Override
    protected void killPackage(final ActivityManager activityManager, final String pkg) {
        // Background-only kill, unlike the force-stop attempt in MountServiceStorageManager; every
        // subclass of this class inherits it.
        activityManager.killBackgroundProcesses(pkg);
    }

}
