package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.sdcard.MountPoint;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;
import net.quaritor.mobicontrol.sdcard.mount.MountManager;

import org.jetbrains.annotations.NotNull;

/**
 * Wipe manager that wipes the SD card by formatting its mount.
 */
public class ExternalStorageWiper extends WipeInternalStorageManager {

    private final MountManager mountManager;

    /**
     *
     * @param context          ApplicationContext
     * @param adminContext     admin context
     * @param devicePolicyManager  Device Policy Manager
     * @param taskExecutor         executes tasks
     * @param sdCardManager        SD card manager
     * @param sdkVersion           device SDK version
     * @param eventJournal         device event journal
     * @param logger               LogDispatcher, used for logging warnings/errors
     * @param mountManager         used for formatting mounts
     */
    @Inject
    public ExternalStorageWiper(
            @NotNull final Context context,
            @NotNull final AdminContext adminContext,
            @NotNull final DevicePolicyManager devicePolicyManager,
            @NotNull final TaskExecutor taskExecutor,
            @NotNull final StorageController sdCardManager,
            @IntParamQualifier final int sdkVersion,
            @NotNull final EventJournal eventJournal,
            @NotNull final LogDispatcher logger,
            @NotNull final MountManager mountManager) {

        // Internal storage wiping is inherited; this class only changes how an SD card mount is
        // wiped.
        super(context, adminContext, devicePolicyManager, taskExecutor, sdCardManager, sdkVersion, eventJournal, logger);
        this.mountManager = mountManager;
    }

    @Override
    protected void wipeSdCard(@NotNull final MountPoint mountPoint) {
            // Non-removable mounts are left untouched. A format failure is logged and not
            // rethrown, so this method never throws for it.
            if (mountPoint.isRemovable()) {
                try {
                    mountManager.format(mountPoint.getLocation().toString(), false, false);
                } catch (StorageException e) {
                    getLogger().errorf("[%s][wipeExternalStorage] Failed formatting mount '%s', err=%s", getClass().getSimpleName(), mountPoint, e);
                }
            }
        }
}
