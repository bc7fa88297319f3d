/*
 * Concrete wipe manager whose external-storage step empties removable cards before the device data
 * wipe. For each mount point it skips non-removable and read-only storage with a warning. It
 * deletes every top-level entry recursively only when the volume is mounted or shared over USB.
 * Storage errors while reading state or read-only status are logged and treated as reasons to skip
 * the card.
 */
package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.sdcard.MountPoint;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;
import net.quaritor.mobicontrol.sdcard.VolumeState;
import net.quaritor.mobicontrol.util.FileUtils2;

import org.jetbrains.annotations.NotNull;

public class SdCardWipeManager extends WipeInternalStorageManager {

    @Inject
    public SdCardWipeManager(
            @NotNull Context context,
            @NotNull AdminContext adminContext,
            @NotNull DevicePolicyManager devicePolicyManager,
            @NotNull TaskExecutor taskExecutor,
            @NotNull StorageController sdCardManager,
            @IntParamQualifier int sdkVersion, @NotNull EventJournal eventLog, @NotNull LogDispatcher logger) {
        super(context, adminContext, devicePolicyManager,
                taskExecutor, sdCardManager, sdkVersion, eventLog, logger);
    }

    @Override
    protected void wipeSdCard(@NotNull MountPoint mountPoint) {
        // Non-removable storage is logged as emulated and left as is.
        if (!mountPoint.isRemovable()) {
            getLogger().warningf("[%s][doWipeInternalAndExternalStorage] Storage '%s' is emulated.", getClass().getSimpleName(), mountPoint.getLocation().getPath());
        } else if (isReadOnly(mountPoint)) {
            getLogger().warningf("[%s][doWipeInternalAndExternalStorage] Storage '%s' is read only.", getClass().getSimpleName(), mountPoint.getLocation().getPath());
        } else {
            // Reached only for removable, writable storage; the state check comes after the
            // read-only check.
            VolumeState mountState = getMountState(mountPoint);
            // Trace: SD_CARD_MOUNTED or SD_CARD_USB_SHARED leads to deletion. SD_CARD_UNKNOWN,
            // returned when the state lookup fails, deletes nothing.
            if (mountState == VolumeState.SD_CARD_MOUNTED || mountState == VolumeState.SD_CARD_USB_SHARED) {
                // listFiles returns null when the path is not a directory or cannot be read. Each
                // entry under the mount path is deleted together with its contents.
                File[] files = mountPoint.getLocation().listFiles();
                if (files != null) for( File file : files )
                {
                    FileUtils2.deleteRecursively(file);
                }
            }
        }
    }

    private VolumeState getMountState( MountPoint mountPoint )
    {
        try
        {
            return mountPoint.getState();
        }
        catch( StorageException e )
        {
            getLogger().errorf("[%s][isMountedReadOnly] - ", getClass().getSimpleName(), e);
            // UNKNOWN matches neither accepted state in wipeSdCard, so a failed lookup skips the
            // card.
            return VolumeState.SD_CARD_UNKNOWN;
        }
    }

    private boolean isReadOnly( MountPoint mountPoint )
    {
        try
        {
            return mountPoint.isReadOnly();
        }
        catch( StorageException e )
        {
            getLogger().errorf("[%s][isMountedReadOnly] - ", getClass().getSimpleName(), e);
            // Reporting read-only on failure makes wipeSdCard skip a card whose status cannot be
            // read.
            return true;
        }
    }

}
