/*
 * Formats a volume through the shared StorageController in three steps: unmount it if it is
 * mounted, format it, then optionally mount it again. A failed unmount or format reaches the
 * caller as a StorageException.
 */
package net.quaritor.mobicontrol.sdcard.mount;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.sdcard.OperationResult;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;
import net.quaritor.mobicontrol.sdcard.VolumeState;

import org.jetbrains.annotations.NotNull;

/**
 * Formats volumes through the storage controller.
 */
public class MountManager {
    private final StorageController storageController;

    @Inject
    public MountManager(@NotNull final StorageController storageController) {
        this.storageController = storageController;
    }

    /**
     * Formats the volume at the path: unmounts it first when it is mounted (stopping the processes
     * that use it when force is set), formats it and, when remount is set, mounts it again.
     *
     * @throws StorageException when the volume cannot be unmounted or formatted
     */
    public void format(@NotNull final String path, final boolean force, final boolean remount) throws StorageException {
        final File volume = new File(path);
        // Only a mounted volume is unmounted; any other state, such as unmounted or shared, goes
        // straight to formatting.
        if (storageController.getVolumeState(volume) == VolumeState.SD_CARD_MOUNTED) {
            storageController.unmount(volume, force);
        }
        final OperationResult result = storageController.formatVolume(volume);
        // Any result other than SD_CARD_RESULT_SUCCEEDED becomes an exception naming the path and
        // the result. In that case no remount is tried, so a volume that was unmounted above stays
        // unmounted.
        if (result != OperationResult.SD_CARD_RESULT_SUCCEEDED) {
            throw new StorageException("Failed to format " + path + ": " + result);
        }
        if (remount) {
            storageController.mountVolume(volume);
        }
    }
}
