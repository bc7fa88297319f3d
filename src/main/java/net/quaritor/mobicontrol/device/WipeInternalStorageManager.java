/*
 * Implements the wipe hooks with DevicePolicyManager.wipeData. The internal wipe passes no flags.
 * When external storage is available, the combined wipe first lets the subclass clean each listed
 * mount point through wipeSdCard, then wipes with WIPE_EXTERNAL_STORAGE; otherwise it falls back
 * to a plain wipe. Platform RuntimeExceptions become DeviceException.
 */
package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.sdcard.MountPoint;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;

import org.jetbrains.annotations.NotNull;

public abstract class WipeInternalStorageManager extends BaseWipeManager
{
    private final DevicePolicyManager devicePolicyManager;


    @Inject
    public WipeInternalStorageManager( @NotNull Context context,
                                       @NotNull AdminContext adminContext,
                                       @NotNull DevicePolicyManager devicePolicyManager,
                                       @NotNull TaskExecutor taskExecutor,
                                       @NotNull StorageController sdCardManager,
                                       @IntParamQualifier int sdkVersion,
                                       @NotNull EventJournal eventLog,
                                       @NotNull LogDispatcher logger )
    {
        super(context, sdCardManager, sdkVersion, eventLog, adminContext, taskExecutor, logger);
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    protected void wipeInternal() throws DeviceException
    {
        try
        {
            // Flag 0 erases user data without asking the platform to erase external storage.
            devicePolicyManager.wipeData(0);
        }
        catch( RuntimeException e )
        {
            // wipeData throws SecurityException when the app lacks the device-admin wipe policy;
            // it surfaces as DeviceException.
            throw new DeviceException("Failed to wipe internal storage", e);
        }
    }

    @Override
    protected void wipeInternalAndExternal() throws DeviceException
    {
        if( isExternalStorageSupported() )
        {
            List<MountPoint> mountPoints = listMountedSdCards();
            // Cards are cleaned before wipeData because wipeData starts the factory reset. An
            // empty list, including one left by a listing failure, skips straight to it.
            for( MountPoint mp : mountPoints )
            {
                wipeSdCard(mp);
            }
            getLogger().debugf("[%s][doWipeInternalAndExternalStorage] Reset device and Wipe external storage.", getClass().getSimpleName());
            // WIPE_EXTERNAL_STORAGE asks the platform to also erase external storage alongside
            // user data.
            wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
        }
        else
        {
            getLogger().warningf("[%s][doWipeInternalAndExternalStorage] Wipe external storage not supported.", getClass().getSimpleName());
            getLogger().debugf("[%s][doWipeInternalAndExternalStorage] Reset device.", getClass().getSimpleName());
            // Reached when the API level is 8 or lower, no media is present or the check failed;
            // only user data is erased.
            wipeData(0);
        }
    }

    private void wipeData( int i ) throws DeviceException
    {
        try
        {
            devicePolicyManager.wipeData(i);
        }
        catch( RuntimeException e )
        {
            throw new DeviceException("Failed to wipe data", e);
        }
    }

    /**
     * Called once per listed mount point before the final wipe; implementations decide which ones
     * to empty.
     */
    protected abstract void wipeSdCard(@NotNull MountPoint mountPoint);

    private
    List<MountPoint> listMountedSdCards()
    {
        List<MountPoint> storageMountPoints;
        try
        {
            storageMountPoints = getSdCardManager().listMountPoints();
        }
        catch( StorageException e )
        {
            getLogger().errorf("[%s][listMountedSdCard] Trying list all mounted SD cards.", getClass().getSimpleName(), e);
            // A listing failure yields an empty list, so no card is cleaned but the device wipe
            // still goes ahead.
            storageMountPoints = Collections.emptyList();
        }
        return storageMountPoints;
    }
}
