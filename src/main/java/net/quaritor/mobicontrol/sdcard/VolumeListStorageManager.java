/*
 * Builds mount points from the mount service's getVolumeList entries, taking each volume's path
 * and its own removable flag, then sorts them. An empty list falls back to one root entry that is
 * removable only when storage is not emulated. applyVolumes is shared with
 * DelegatingStorageManager, which passes the list without the converter step.
 */
package net.quaritor.mobicontrol.sdcard;

import android.app.ActivityManager;
import android.os.RemoteException;
import android.os.storage.IMountService;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

/**
 * Storage manager which builds its mount points from the StorageVolume list
 * returned by the mount service's getVolumeList method.
 *
 */
public class VolumeListStorageManager extends ExternalVolumeStorageManager {

    public VolumeListStorageManager(final ActivityManager activityManager, final LogDispatcher logger, final DefaultStoragePaths settings) {
        super(activityManager, logger, settings);
    }

    protected IMountService getVolumeMountService() {
        return (IMountService) getService();
    }

    @Override
    protected boolean connectService(final boolean updateMounts) throws StorageException {
        // Inherited steps run with false, so the superclass's external volume listing is skipped
        // and only this list is used.
        final boolean rc = super.connectService(false);
        try {
            if (rc && updateMounts) {
                // The converter returns each StorageVolume unchanged, so the transform keeps the
                // list as it is; toUnmodifiableList hands applyVolumes a fixed list.
                final List<StorageVolume> volumes = FluentIterable.of(getVolumeMountService().getVolumeList())
                        .transform(createVolumeConverter())
                        .toUnmodifiableList();
                applyVolumes(volumes);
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

    protected void applyVolumes(final List<StorageVolume> volumes) throws RemoteException {
        // Emulation is read first but only affects the empty-list fallback; listed volumes report
        // their own removability.
        final boolean isEmulated = getVolumeMountService().isExternalStorageEmulated();

        // Cleared before refilling so a later call replaces the entries instead of adding to them.
        getMountPointList().clear();

        if (volumes.isEmpty()) {
            // No volumes reported: fall back to the configured root path.
            getMountPointList().add(new MountPoint(this, new File(getSettings().getRootPath()), isEmulated ? false : true, getLogger()));
        } else {

            for (final StorageVolume volume : volumes) {
                getMountPointList().add(new MountPoint(this, new File(volume.getPath()), volume.isRemovable(), getLogger()));
            }
            Collections.sort(getMountPointList());
        }
    }

    /**
     * Identity function: each input is returned as the output.
     */
    private static Function2<StorageVolume, StorageVolume> createVolumeConverter() {
        return new Function2<StorageVolume, StorageVolume>() {
            @Override
            public StorageVolume f(final StorageVolume input) {
                return input;
            }
        };
    }
}
