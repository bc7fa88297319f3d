/*
 * Shared DeviceManager behaviour built on Android system services. Locking goes through
 * DevicePolicyManager.lockNow after an event-journal entry, reboot through PowerManager, and
 * shutdown by launching the shutdown-request intent. Each operation turns any RuntimeException
 * from the platform into a DeviceManagerException, and subclasses reach the context and journal
 * through the protected getters.
 */
package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.util.Preconditions;

public abstract class BaseDeviceManager implements DeviceManager {
    private final EventJournal eventLog;
    private final Context context;

    protected BaseDeviceManager( EventJournal eventLog, Context context )
    {
        // Fails at construction on a null dependency rather than later inside an operation.
        Preconditions.checkNotNull(eventLog);
        Preconditions.checkNotNull(context);

        this.eventLog = eventLog;
        this.context = context;
    }

    @Override
    public void lockScreen() throws DeviceManagerException
    {
        String lockInfo = getContext().getString(StringResourceIds.str_eventlog_action_lock);
        // The journal entry is written before the lock attempt, so it is recorded even when
        // lockNow fails.
        getEventLog().logInfo(lockInfo);
        try
        {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getContext().
                    getSystemService(Context.DEVICE_POLICY_SERVICE);
            // lockNow throws SecurityException when the app is not an active admin with force-lock
            // rights; the catch below wraps it.
            devicePolicyManager.lockNow();
        }
        catch( RuntimeException e )
        {
            throw new DeviceManagerException("Failed to lock screen", e);
        }
    }

    @Override
    public void reboot( String operationMessage ) throws DeviceManagerException
    {
        try
        {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            powerManager.reboot(operationMessage);
        }
        catch( RuntimeException e )
        {
            throw new DeviceManagerException("Failed to reboot", e);
        }
    }

    @Override
    public void shutdown() throws DeviceManagerException
    {
        try
        {
            Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
            // The new-task flag is required to start an activity from a non-activity context such
            // as a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        catch( RuntimeException e )
        {
            throw new DeviceManagerException("Failed to shutdown device", e);
        }
    }

    protected Context getContext()
    {
        return context;
    }

    protected EventJournal getEventLog()
    {
        return eventLog;
    }

    @Override
    public boolean isSupported()
    {
        // Reports false unless a subclass overrides it.
        return false;
    }
}
