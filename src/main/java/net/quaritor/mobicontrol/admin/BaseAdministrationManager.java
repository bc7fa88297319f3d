/*
 * Supplies the parts of DeviceAdministrationManager that need no DevicePolicyManager: a root
 * check, the intent asking the user to add the device admin, and the choice whether to activate
 * silently. Subclasses such as DefaultAdministrationManager reach the admin component and the
 * context through the protected getters.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.service.MarketAppDetector;

import org.jetbrains.annotations.NotNull;

/**
 * Administration manager functionality common for every Android API level.
 */
public abstract class BaseAdministrationManager implements DeviceAdministrationManager {

    private static final String SU_BINARY = "/system/xbin/su";

    private final MarketAppDetector googlePlayService;
    private final Context context;
    private final ComponentName deviceAdmin;
    private final LogDispatcher logger;
    private final AgentConfiguration agentConfiguration;

    /**
     * Creates a new instance.
     *
     * @param context       application context
     * @param deviceAdmin   the device admin component.
     * @param logger        application logger
     * @param agentConfiguration Agent configuration
     */
    protected BaseAdministrationManager(@NotNull final Context context,
                                        @NotNull final ComponentName deviceAdmin,
                                        @NotNull final LogDispatcher logger,
                                        @NotNull final AgentConfiguration agentConfiguration) {
        this.context = context;
        this.deviceAdmin = deviceAdmin;
        this.logger = logger;
        this.agentConfiguration = agentConfiguration;
        // Built here from the context rather than injected; shouldActivateSilently uses it to see
        // whether the market app is installed.
        this.googlePlayService = new MarketAppDetector(context);
    }

    @Override
    public boolean isDeviceRooted() {
        boolean result = false;

        logger.debug("[BaseAdministrationManager][isDeviceRooted]");

        try {
            result = new File(SU_BINARY).exists();
        } catch (SecurityException e) {
            // root access could not be detected
        } catch (RuntimeException e) {
            // root access could not be detected
        }

        return result;
    }

    @Override
    @ApiMarker
    public Intent createAdminIntent() {
        final Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, context.getString(StringResourceIds.device_admin_description));

        return intent;
    }

    @Override
    public boolean shouldActivateSilently() {
        return SilentInstallAdminManufacturerList.doesListContainVendor(agentConfiguration.getDeviceConfiguration().getVendor()) || !googlePlayService.isMarketAppInstalled();
    }

    protected Context getContext() {
        return context;
    }

    protected ComponentName getDeviceAdmin() {
        return deviceAdmin;
    }
}
