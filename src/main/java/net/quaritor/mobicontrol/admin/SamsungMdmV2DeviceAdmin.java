/*
 * Samsung device-admin receiver whose disable-request handling depends on a feature flag. When the
 * remove-agent block is off, it runs the shared helper's default disable-request handling. When
 * the block is on, it skips that handling. Everything else is inherited from DeviceAdmin.
 */
package net.quaritor.mobicontrol.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.auth.FailedPasswordService;
import net.quaritor.mobicontrol.featurecontrol.feature.SamsungDisableRemoveAgentFeature;

import org.jetbrains.annotations.NotNull;

public class SamsungMdmV2DeviceAdmin extends DeviceAdmin {

    private final DeviceAdminHelper adminHelper;

    private final SamsungDisableRemoveAgentFeature disableRemoveAgentFeature;

    @Inject
    public SamsungMdmV2DeviceAdmin(
            @NotNull final AdminContext context,
            @NotNull final DeviceAdminHelper adminHelper,
            @NotNull final Handler handler,
            @NotNull final SamsungDisableRemoveAgentFeature disableRemoveAgentFeature,
            @NotNull final FailedPasswordService failedPasswordService) {
        super(context, adminHelper, failedPasswordService, handler);
        this.disableRemoveAgentFeature = disableRemoveAgentFeature;
        this.adminHelper = adminHelper;
    }

    @Override
    public CharSequence onDisableRequested(final Context context, final Intent intent) {
        // The feature check runs on every disable request rather than once at construction, so
        // toggling the feature takes effect on the next request. Both branches return null, so the
        // disable prompt never carries a custom message; only the helper call differs.
        if (!disableRemoveAgentFeature.isFeatureEnabled()) {
            // do the default
            adminHelper.handleAdminDisableRequested();
            return null;
        } else {
            return null; // null so that no message is displayed
        }
    }
}
