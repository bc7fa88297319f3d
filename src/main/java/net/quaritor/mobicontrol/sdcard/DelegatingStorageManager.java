/*
 * Uses the same connection chain as its superclass but fills the mount points from the mount
 * service's StorageVolume list directly. It passes that list to applyVolumes without the identity
 * transform step. Connecting first runs every inherited connectService with false and only then
 * lists volumes, so the list is built once, by this class.
 */
package net.quaritor.mobicontrol.sdcard;

import android.app.ActivityManager;
import android.os.RemoteException;
import android.os.storage.IMountService;
import android.os.storage.StorageVolume;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;

/**
 * This storage manager takes the mount service's volume list as StorageVolume entries without conversion.
 *
 */
public class DelegatingStorageManager extends ForceUnmountStorageManager {

    @Override
    protected Object getService() {
        // Returns the stored service typed as IMountService; getDelegateMountService reads
        // super.getService(), so this override does not recurse.
        return getDelegateMountService();
    }

    public DelegatingStorageManager(final ActivityManager activityManager, final LogDispatcher logger, final DefaultStoragePaths settings) {
        super(activityManager, logger, settings);
    }

    @Override
    protected boolean connectService(final boolean rescanVolumes) throws StorageException {
        final boolean connected = super.connectService(false);
        try {
            if (connected && rescanVolumes) {
                // Runs only on the call that made the connection and only with rescan requested;
                // any failure while listing is rethrown as StorageException wrapping the cause.
                final List<StorageVolume> volumes = FluentIterable.of(getDelegateMountService().getVolumeList())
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
        return connected;
    }


    protected IMountService getDelegateMountService() {
        return (IMountService) super.getService();
    }
}
