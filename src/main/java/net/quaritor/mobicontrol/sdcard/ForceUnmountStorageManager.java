/*
 * Overrides only unmounting, calling the mount service's three-argument unmountVolume with the
 * force flag and false as the last argument. Mount point listing and every other operation come
 * from VolumeListStorageManager.
 */
package net.quaritor.mobicontrol.sdcard;

import android.app.ActivityManager;
import android.os.RemoteException;
import android.os.storage.IMountService;

import java.io.File;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

/**
 * This storage manager unmounts volumes through the three-argument unmountVolume call.
 *
 */
public class ForceUnmountStorageManager extends VolumeListStorageManager {

    public ForceUnmountStorageManager(final ActivityManager activityManager, final LogDispatcher logger, final DefaultStoragePaths settings) {
        super(activityManager, logger, settings);
    }

    @Override
    public void unmount(final File file, final boolean force) throws StorageException {
        if (getForceUnmountMountService() == null) {
            connect();
        }

        // With force set, processes using the path are stopped before the unmount call.
        if (force) {
            stopStorageUsers(file);
        }
        try {
            // The state is captured before unmounting so the wait below runs only for a volume
            // that was mounted, blocking up to TIMEOUT_MS for it to leave that state.
            final VolumeState state = getVolumeState(file);
            getForceUnmountMountService().unmountVolume(file.getPath(), force, false);
            if (state == VolumeState.SD_CARD_MOUNTED) {
                waitForState(file, state, TIMEOUT_MS);
            }
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    protected IMountService getForceUnmountMountService() {
        return (IMountService) getService();
    }
}
