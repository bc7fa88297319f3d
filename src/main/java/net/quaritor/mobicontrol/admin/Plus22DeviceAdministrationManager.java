/*
 * Enables device admin for the injected admin component by calling
 * DevicePolicyManager.setActiveAdmin directly when the component is not already active, and turns
 * any runtime failure into DeviceAdminException.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public class Plus22DeviceAdministrationManager implements MdmDeviceAdministrationManager {
	private final ComponentName adminComponent;
	private final LogDispatcher logger;
	private final DevicePolicyManager devicePolicyManager;

	@Inject
	public Plus22DeviceAdministrationManager(@Admin ComponentName adminComponent,
											 Context context, LogDispatcher logger) {
		this.adminComponent = adminComponent;
		this.logger = logger;
		this.devicePolicyManager = ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE));
		// Construction fails here when the system returns no device policy service, rather than
		// failing later inside enableAdmin.
		Preconditions.checkState(devicePolicyManager != null, "devicePolicyManager should exist.");
	}

	@Override
	public void enableAdmin() throws DeviceAdminException {
		logger.debug("[Plus22DeviceAdministrationManager][enableAdmin] - begin");
		try {
			// An already active admin is left unchanged, so repeated calls do nothing.
			if (!devicePolicyManager.isAdminActive(adminComponent)) {
				// false requests a plain activation without refreshing an existing admin; a
				// runtime failure from this call, such as a missing permission, is wrapped below.
				devicePolicyManager.setActiveAdmin(adminComponent, false);
				logger.debug("[Plus22DeviceAdministrationManager][enableAdmin] device admin enabled");
			}
		} catch (RuntimeException e) {
			throw new DeviceAdminException(e);
		}
		logger.debug("[Plus22DeviceAdministrationManager][enableAdmin] - end");
	}

}
