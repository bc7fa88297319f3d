package net.quaritor.mobicontrol.device;

import android.app.enterprise.DeviceInventory;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.SecurityPolicy;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * MDM v2 implementation of device manager.
 * Reboot is performed via PasswordPolicy, and shutdown via SecurityPolicy.
 */
public class MdmV2DeviceManager extends MdmV1DeviceManager {

    private final DeviceInventory deviceInventory;
    private final SecurityPolicy securityPolicy;
    private final PasswordPolicy passwordPolicy;
    /**
     * Kept separately because the parent's logger is private.
     */
    private final LogDispatcher logger;

    /**
     * Constructor.
     *
     * @param eventJournal       device event journal, used for posting internal events
     * @param context            application context, to be used for accessing external storage state
     * @param enterpriseManager  MDM v1 device manager
     * @param deviceInventory    MDM v2 device inventory
     * @param securityPolicy     MDM v2 security policy
     * @param passwordPolicy     MDM v2 password policy
     * @param logger             LogDispatcher, to be used for logging warnings
     */
    @Inject
    public MdmV2DeviceManager(@NotNull final EventJournal eventJournal,
                              @NotNull final Context context,
                              @NotNull final EnterpriseDeviceManager enterpriseManager,
                              @NotNull final DeviceInventory deviceInventory,
                              @NotNull final SecurityPolicy securityPolicy,
                              @NotNull final PasswordPolicy passwordPolicy,
                              @NotNull final LogDispatcher logger) {
        super(eventJournal, context, enterpriseManager, logger);
        this.logger = logger;
        this.deviceInventory = deviceInventory;
        this.securityPolicy = securityPolicy;
        this.passwordPolicy = passwordPolicy;
    }

    /**
     * Check if there is an external storage present in the device.
     *
     * @return True if there is an external storage in the device, false otherwise
     */
    @Override
    public boolean isSupported() {
        boolean supported = false;
        // Any runtime failure from the inventory call counts as no external storage; it is logged
        // and false is returned.
        try {
            // any space avail. (0 or above) means external storage there
            if (deviceInventory.getTotalCapacityExternal() >= 0) {
                supported = true;
            }
        } catch (RuntimeException e) {
            logger.debugf("[MdmV2DeviceManager][isExternalStoragePresent] Failed to check if there is an external storage present", e);

        }
        return supported;
    }

    @Override
    public void reboot(final String rebootMessage) throws DeviceManagerException {
        logger.debug("[MdmV2DeviceManager][reboot] rebooting device");
        try {
            // This replaces the v1 path: reboot goes through PasswordPolicy instead of
            // EnterpriseDeviceManager, with the same exception wrapping.
            passwordPolicy.reboot(rebootMessage);
        } catch (RuntimeException e) {
            throw new DeviceManagerException("Failed to reboot", e);
        }
    }

    @Override
    public void shutdown() throws DeviceManagerException  {
        logger.debug("[MdmV2DeviceManager][shutdown] shutdown device");
        try {
            // Runtime failures from the power-off call become a DeviceManagerException, so callers
            // handle one checked type.
            securityPolicy.powerOffDevice();
        } catch (RuntimeException e) {
            throw new DeviceManagerException("Failed to shutdown device", e);
        }
    }
}
