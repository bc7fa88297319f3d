package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.SecurityPolicy;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.sdcard.StorageController;

import org.jetbrains.annotations.NotNull;

/**
 * MDM v2 implementation of device wipe manager.
 * MDM v2 SecurityPolicy is used for wiping internal and external storage.
 */
public class MdmV2DeviceWipeManager extends BaseWipeManager {

    /* ------------
     * some constants used by this class
     * ------------ */
    /**
     * performs wipe with no delay.
     */
    private static final int NO_DELAY = 0;

    /**
     * DevicePolicyManager, used for wiping internal storage.
     */
    private final DevicePolicyManager devicePolicyManager;

    /**
     * used for checking if external storage is present.
     */
    private final DeviceManager externalStorageChecker;

    /**
     * used for wiping external storage.
     */
    private final SecurityPolicy securityPolicy;

    /**
     * Constructor.
     *
     * @param context                 application context
     * @param securityPolicy          MDM v2 SecurityPolicy
     * @param adminContext            admin context
     * @param sdCardManager           SD card manager
     * @param sdkVersion              Android OS SDK version, to be used for in-class branching based on OS SDK version
     * @param eventJournal            device event journal, used for posting internal events
     * @param logger                  LogDispatcher, used for logging
     * @param devicePolicyManager     DevicePolicyManager, used for internal storage wipe
     * @param externalStorageChecker  used for checking if external storage exists
     * @param taskExecutor            executes pipeline tasks
     */
    @Inject
    public MdmV2DeviceWipeManager(@NotNull final Context context,
                                  @NotNull final SecurityPolicy securityPolicy,
                                  @NotNull final AdminContext adminContext,
                                  @NotNull final StorageController sdCardManager,
                                  @IntParamQualifier final int sdkVersion,
                                  @NotNull final EventJournal eventJournal,
                                  @NotNull final LogDispatcher logger,
                                  @NotNull final DevicePolicyManager devicePolicyManager,
                                  @NotNull final DeviceManager externalStorageChecker,
                                  @NotNull final TaskExecutor taskExecutor) {

        // The base class receives the shared dependencies; the three fields set below are specific
        // to this variant.
        super(context, sdCardManager, sdkVersion, eventJournal, adminContext, taskExecutor, logger);

        this.devicePolicyManager = devicePolicyManager;
        this.externalStorageChecker = externalStorageChecker;
        this.securityPolicy = securityPolicy;
    }

    @Override
    protected void wipeInternal() throws DeviceException {
        try {
            // wipeData takes a flags argument; 0 asks for no extra wipe options beyond the data
            // wipe.
            devicePolicyManager.wipeData(NO_DELAY);
        } catch (RuntimeException e) {
            throw new DeviceException("Failed to wipe internal storage", e);
        }
    }

    @Override
    protected void wipeInternalAndExternal() throws DeviceException {
        // A null checker is treated as no external storage. When external storage is present, the
        // security policy wipe is the only call. Otherwise only internal storage is wiped.
        if (externalStorageChecker != null && externalStorageChecker.isSupported()) {
            getLogger().debug("[MdmV2DeviceWipeManager][doWipeInternalAndExternalStorage] wiping both internal and external storages...");
            wipeViaSecurityPolicy();
        } else {
            getLogger().debug("[MdmV2DeviceWipeManager][doWipeInternalAndExternalStorage] external device not attached, wiping internal only...");
            wipeInternal();
        }
    }

    /**
     * Wipe internal/external storage device using MDM v2 SecurityPolicy
     *
     * @throws DeviceException if device wipe failes
     */
    private void wipeViaSecurityPolicy() throws DeviceException {
        // Runtime failures are wrapped so that every wipe path reports a DeviceException.
        try {
            // wipe flags for internal and external storage
            securityPolicy.wipeDevice(3);
        } catch (RuntimeException e) {
            throw new DeviceException("Failed to wipe internal/external storage via security policy", e);
        }
    }
}
