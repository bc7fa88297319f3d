/*
 * Wipes LG devices through LGMDMManager, taking the rest of the wipe lifecycle from
 * BaseWipeManager. Before each wipe it checks whether the admin component may wipe and, if not,
 * grants that itself. The internal-only path passes 0 to wipeData and the internal-plus-external
 * path passes 1; a RuntimeException from either call is rethrown as DeviceException with the
 * original as cause.
 */
package net.quaritor.mobicontrol.device;

import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.sdcard.StorageController;

import org.jetbrains.annotations.NotNull;

/**
 * {@link DeviceLifecycle} implementation for LG devices.
 */
public class LgWipeManager extends BaseWipeManager {

    private final LGMDMManager lgManager;
    private final ComponentName adminComponent;

    @Inject
    public LgWipeManager(@NotNull final Context context,
            @NotNull final LGMDMManager lgManager,
            @Admin final ComponentName adminComponent,
            @NotNull final StorageController storageController,
            @IntParamQualifier final int wipeDelay,
            @NotNull final EventJournal journal,
            @NotNull final AdminContext adminContext,
            @NotNull final TaskExecutor executor,
            @NotNull final LogDispatcher logger) {
        super(context, storageController, wipeDelay, journal, adminContext, executor, logger);

        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    @Override
    protected void wipeInternal() throws DeviceException {
        // Runs first on every wipe path; its own failures are only logged, so the wipe is still
        // attempted.
        ensureWipeAllowed();

        try {
            getLogger().info("[LgDeviceWipeManager] Wiping internal storage");
            lgManager.wipeData(0);
        } catch (RuntimeException e) {
            throw new DeviceException("Failed to wipe internal storage", e);
        }
    }

    @Override
    protected void wipeInternalAndExternal() throws DeviceException {
        ensureWipeAllowed();

        try {
            getLogger().info("[LgDeviceWipeManager] Wiping internal + external storage");
            lgManager.wipeData(1);
        } catch (RuntimeException e) {
            throw new DeviceException("Failed to wipe internal & external storage", e);
        }
    }

    /**
     * Turns wipe permission on for adminComponent when LGMDMManager reports it off. Any
     * RuntimeException from the check or the set is logged and swallowed, leaving the following
     * wipeData call to succeed or fail on its own.
     */
    private void ensureWipeAllowed() {
        try {
            final boolean wipeAllowed = lgManager.getAllowWipeData(adminComponent);
            if (!wipeAllowed) {
                lgManager.setAllowWipeData(adminComponent, true);
                getLogger().warning("[LgDeviceWipeManager] Wipe was not allowed, enabling wipe from this component ..");
            }
        } catch (RuntimeException e) {
            getLogger().errorWithCause("[LgDeviceWipeManager][ensureWipeAllowed] Failed to check/set wipe allowed", e);
        }
    }
}
