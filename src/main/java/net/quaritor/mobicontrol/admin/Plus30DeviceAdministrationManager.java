/*
 * Enables device admin for the injected admin component through
 * DevicePolicyManager.setActiveAdmin. It also re-activates an already active admin when the
 * component declares a policy that has not been granted yet. checkIsRefreshing reads the policies
 * the admin receiver declares in its metadata and checks each one against the policies granted so
 * far. Failures from either step reach the caller as DeviceAdminException.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class Plus30DeviceAdministrationManager implements MdmDeviceAdministrationManager {
    private final ComponentName adminComponent;
    private final LogDispatcher logger;
    private final DevicePolicyManager devicePolicyManager;
    private final Context context;

    @Inject
    public Plus30DeviceAdministrationManager(@Admin ComponentName adminComponent,
                                             Context context, LogDispatcher logger) {
        this.adminComponent = adminComponent;
        this.logger = logger;
        this.context = context;
        // Looked up once and reused on every enableAdmin call.
        this.devicePolicyManager = ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE));
    }

    @Override
    public void enableAdmin() throws DeviceAdminException {
        logger.debug("[Plus30DeviceAdministrationManager][enableAdmin] - begin");
        try {
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                // An active admin is refreshed only if some declared policy is still ungranted;
                // otherwise nothing changes.
                if (checkIsRefreshing()) {
                    logger.debug("[Plus30DeviceAdministrationManager][enableAdmin] - [activate-refreshing]");
                    // true asks the platform to refresh the existing admin so that its declared
                    // policies are granted again.
                    devicePolicyManager.setActiveAdmin(adminComponent, true);
                }
            } else {
                logger.debug("[Plus30DeviceAdministrationManager][enableAdmin] - [activate]");
                // An inactive admin is activated without refreshing, and no policy check is made.
                devicePolicyManager.setActiveAdmin(adminComponent, false);
            }
        } catch (RuntimeException e) {
            throw new DeviceAdminException(e);
        }
        logger.debug("[Plus30DeviceAdministrationManager][enableAdmin] - end");
    }

    // Refreshing is needed when any policy used by the admin has not been granted yet.
    private boolean checkIsRefreshing() throws DeviceAdminException {
        logger.debug("[Plus30DeviceAdministrationManager][checkIsRefreshing] - begin");
        try {
            // Builds the admin info from the receiver's metadata; a missing receiver or unreadable
            // metadata throws and is wrapped below.
            DeviceAdminInfo deviceAdminInfo = new DeviceAdminInfo(context,
                    context.getPackageManager().getReceiverInfo(adminComponent, PackageManager.GET_META_DATA));
            for (DeviceAdminInfo.PolicyInfo policyInfo : deviceAdminInfo.getUsedPolicies()) {
                // Stops at the first ungranted policy: with policies A and B declared and only A
                // granted, B makes this return true. An admin that declares no policies never
                // needs refreshing.
                if (!devicePolicyManager.hasGrantedPolicy(adminComponent, policyInfo.ident)) {
                    logger.debug("[Plus30DeviceAdministrationManager][checkIsRefreshing] - end - [refreshing]");
                    return true;
                }
            }
        } catch (Exception e) {
            // Catches checked exceptions from the package manager and metadata parsing as well as
            // runtime ones. enableAdmin only catches runtime exceptions, so this wrapping is how
            // the checked ones reach the caller as DeviceAdminException.
            throw new DeviceAdminException(e);
        }
        logger.debug("[Plus30DeviceAdministrationManager][checkIsRefreshing] - end - [not-refreshing]");
        // Reached only when every declared policy has been granted.
        return false;
    }
}
