/*
 * Builds mount points from the mount service's list of external volume paths. A volume is marked
 * non-removable only when storage is emulated and its path equals the configured root. An empty
 * list falls back to a single root entry whose removability follows the emulation flag alone. The
 * filled list is sorted, and any remote or runtime failure while listing becomes a
 * StorageException.
 */
package net.quaritor.mobicontrol.sdcard;

import android.app.ActivityManager;
import android.os.RemoteException;
import android.os.storage.IMountService;

import java.io.File;
import java.util.Collections;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

/**
 * A storage manager which uses the mount service's getExternalVolumeList method.
 *
 */
public class ExternalVolumeStorageManager extends EmulatedStorageManager {

    public ExternalVolumeStorageManager(final ActivityManager activityManager, final LogDispatcher logger, final DefaultStoragePaths settings) {
        super(activityManager, logger, settings);
    }

    protected IMountService getExternalMountService() {
        return (IMountService) getService();
    }

    @Override
    protected boolean connectService(final boolean updateMounts) throws StorageException {
        // Superclass steps run with false so only this level fills the list; rc is true only on
        // the call that set the service.
        final boolean rc = super.connectService(false);

        try {
            if (rc && updateMounts) {
                final boolean isEmulated = getExternalMountService().isExternalStorageEmulated();

                // Cleared before refilling so entries from an earlier fill are not kept alongside
                // the new ones.
                getMountPointList().clear();

                final String[] volumeList = getExternalMountService().getExternalVolumeList();
                if (volumeList.length == 0) {
                    // No volumes reported: fall back to the configured root path.
                    getMountPointList().add(new MountPoint(this, new File(getSettings().getRootPath()), isEmulated ? false : true, getLogger()));
                } else {
                    for (final String volumePath : volumeList) {
                        // Only the configured root volume is non-removable when primary storage is
                        // emulated; every other listed volume is removable.
                        final boolean isPrimary = new File(volumePath).equals(new File(getSettings().getRootPath()));
                        // Example: with emulated storage and root /storage/sdcard0, the listed
                        // paths /storage/sdcard0 and /storage/sdcard1 become non-removable and
                        // removable respectively; without emulation both are removable.
                        getMountPointList().add(new MountPoint(this, new File(volumePath), (isEmulated && isPrimary) ? false : true, getLogger()));
                    }
                    // Sorting uses MountPoint's natural order, which unmountAll later walks in
                    // reverse.
                    Collections.sort(getMountPointList());
                }
            }
        } catch (final RemoteException e) {
            throw new StorageException("Error listing mounts: RemoteException", e);
        } catch (final NoSuchMethodError e) {
            throw new StorageException("Error listing mounts: NoSuchMethodError", e);
        } catch (final Exception e) {
            throw new StorageException("Error listing mounts: Throwable", e);
        }

        return rc;
    }
}
