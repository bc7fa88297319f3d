/*
 * Adds Amazon's silent-activation extra to the standard device-admin request; isAdminActive and
 * disableAdmin are inherited unchanged from DefaultAdministrationManager.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amazon.policy.AmazonPolicyManager;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;

/**
 * Extends {@link DefaultAdministrationManager} with functionality specific for Amazon devices.
 */
public class AmazonDeviceAdministrationManager extends DefaultAdministrationManager {

    private final LogDispatcher logger;

    @Inject
    public AmazonDeviceAdministrationManager(final Context context, final DevicePolicyManager dpm,
                                             @Admin final ComponentName devicePolicyAdmin, final LogDispatcher logger,
                                             final AgentConfiguration agentConfiguration) {
        super(context, dpm, devicePolicyAdmin, logger, agentConfiguration);
        // Kept here because the base classes hold their loggers privately.
        this.logger = logger;
    }

    @Override
    public Intent createAdminIntent() {
        logger.debug("[AmazonDeviceAdministrationManager][createAdminIntent]");
        Intent intent = super.createAdminIntent();
        intent.putExtra(AmazonPolicyManager.EXTRA_SILENT_ACTIVATION, true);
        return intent;
    }
}
