/*
 * Base for DeviceLifecycle implementations that erase the device. restartDevice and resetDevice
 * each wrap a wipe in a PipelineTask, pair it with the admin context through AdminTask and hand it
 * to the TaskExecutor. The task journals the wipe and then calls the subclass hook for either
 * internal storage only or internal plus external. Subclasses use isExternalStorageSupported and
 * the getters to reach storage and logging.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;
import android.os.Build;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;

import org.jetbrains.annotations.NotNull;

public abstract class BaseWipeManager implements DeviceLifecycle
{
    /**
     * Wipe type codes read by performWipe. Only WIPE_INTERNAL is matched exactly; every other
     * value goes to the internal-and-external path.
     */
    protected static final int WIPE_INTERNAL = 0;
    protected static final int WIPE_INTERNAL_AND_EXTERNAL = 1;

    private final AdminContext adminContext;
    private final TaskExecutor taskExecutor;
    private final Context context;
    private final StorageController sdCardManager;
    private final EventJournal eventLog;
    private final LogDispatcher logger;
    /**
     * API level supplied at construction and compared in isExternalStorageSupported.
     */
    private final int sdkVersion;


    public BaseWipeManager( @NotNull Context context, @NotNull StorageController sdCardManager, int sdkVersion,
                            @NotNull EventJournal eventLog, @NotNull AdminContext adminContext, @NotNull TaskExecutor taskExecutor,
                            @NotNull LogDispatcher logger )
    {
        this.adminContext = adminContext;
        this.taskExecutor = taskExecutor;
        this.context = context;
        this.sdCardManager = sdCardManager;
        this.eventLog = eventLog;
        this.logger = logger;
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void restartDevice()
    {
        PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>()
        {
            @Override
            protected void executeInternal() throws MobiControlException
            {
                // Under restartDevice the task performs an internal-only wipe.
                performWipe(WIPE_INTERNAL);
            }
        };
        taskExecutor.execute(new AdminTask(task, adminContext));
    }

    @Override
    public void resetDevice()
    {
        PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>()
        {
            @Override
            protected void executeInternal() throws MobiControlException
            {
                // Under resetDevice the task wipes internal and external storage.
                performWipe(WIPE_INTERNAL_AND_EXTERNAL);
            }
        };
        taskExecutor.execute(new AdminTask(task, adminContext));
    }

    @ApiMarker
    void performWipe( int wipeType ) throws DeviceException
    {
        String wipeInfo = context.getString(StringResourceIds.str_eventlog_action_wipe);
        eventLog.logInfo(wipeInfo);
        // Trace: 0 calls wipeInternal; 1, or any other code, calls wipeInternalAndExternal.
        if( wipeType == WIPE_INTERNAL )
        {
            wipeInternal();
        }
        else
        {
            wipeInternalAndExternal();
        }
    }

    protected abstract void wipeInternal() throws DeviceException;

    protected abstract void wipeInternalAndExternal() throws DeviceException;


    protected boolean isExternalStorageSupported()
    {
        try
        {
            // Short-circuit: at API level 8 (FROYO) or below, the storage controller is never
            // queried. Above that level, the result depends on hasPresentMedia.
            return sdkVersion > Build.VERSION_CODES.FROYO && getSdCardManager().hasPresentMedia();
        }
        catch( StorageException e )
        {
            // fallthrough
        }
        // A StorageException while checking for media is treated as no external storage.
        return false;
    }

    protected StorageController getSdCardManager()
    {
        return sdCardManager;
    }

    protected LogDispatcher getLogger()
    {
        return logger;
    }

    protected Context getContext()
    {
        return context;
    }
}
