/*
 * Answers admin-active queries and removes the admin through the platform DevicePolicyManager, for
 * the component injected with @Admin. Platform failures are caught: a failed query counts as
 * inactive, and a failed removal becomes a DeviceAdminException.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Default implementation of Administration Manager for Android, working with the DevicePolicyManager.
 */
@Singleton
public class DefaultAdministrationManager extends BaseAdministrationManager {

    private final DevicePolicyManager devicePolicyManager;
    private final LogDispatcher logger;

    /**
     * Creates a new instance.
     *
     * @param context           application context
     * @param devicePolicyManager device policy manager instance.
     * @param deviceAdmin   the device admin component.
     * @param logger        application logger
     * @param agentConfiguration Agent configuration
     */
    @Inject
    public DefaultAdministrationManager(final Context context,
                                        final DevicePolicyManager devicePolicyManager,
                                        @Admin final ComponentName deviceAdmin,
                                        final LogDispatcher logger,
                                        final AgentConfiguration agentConfiguration) {
        super(context, deviceAdmin, logger, agentConfiguration);
        // Checked before use because both isAdminActive and disableAdmin call through it.
        Preconditions.checkNotNull(devicePolicyManager, "devicePolicyManager can't be null.");

        this.devicePolicyManager = devicePolicyManager;
        this.logger = logger;
    }

    @Override
    public boolean isAdminActive() {
        boolean result;
        try {
            result = devicePolicyManager.isAdminActive(getDeviceAdmin());
        } catch (RuntimeException e) {
            logger.warningWithCause("[DefaultAdministrationManager][isAdminActive] Unable to check if admin mode is active", e);
            result = false;
        }
        return result;
    }

    @Override
    public void disableAdmin() throws DeviceAdminException {
        if (isAdminActive()) {
            try {
                devicePolicyManager.removeActiveAdmin(getDeviceAdmin());
            } catch (RuntimeException e) {
                logger.warningWithCause("[DefaultAdministrationManager][disableAdmin] Unable to remove admin", e);
                throw new DeviceAdminException("Unable to remove admin", e);
            }
        }
    }
}
