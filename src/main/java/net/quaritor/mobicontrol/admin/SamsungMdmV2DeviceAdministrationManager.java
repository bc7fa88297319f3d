/*
 * Enables device admin for the agent component through the EnterpriseDeviceManager. It first asks
 * DevicePolicyManager whether the component is already active. If it is not, it calls
 * setActiveAdmin on the EnterpriseDeviceManager by reflection. Every failure is surfaced as
 * DeviceAdminException.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import java.lang.reflect.Method;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class SamsungMdmV2DeviceAdministrationManager extends BaseSamsungMdmDeviceAdministrationManager {

    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public SamsungMdmV2DeviceAdministrationManager(@Admin final ComponentName adminComponent,
            final DevicePolicyManager devicePolicyManager, final EnterpriseDeviceManager enterpriseDeviceManager, final LogDispatcher logger) {
        super(adminComponent, enterpriseDeviceManager, logger);
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    protected void doEnableAdmin() throws DeviceAdminException {
        getLogger().debug("[SamsungMdmV2DeviceAdministrationManager][doEnableAdmin] - begin");
        try {
            // The active check uses the platform DevicePolicyManager, while activation goes
            // through the EnterpriseDeviceManager held by the base class.
            if (devicePolicyManager.isAdminActive(getAdminComponent())) {
                getLogger().info("[SamsungMdmV2DeviceAdministrationManager][doEnableAdmin] - admin already added.");
            } else {
                // setActiveAdmin is reached through reflection
                Method setActiveAdmin = getEnterpriseDeviceManager().getClass().getMethod("setActiveAdmin", new Class[] { ComponentName.class });
                // The method is looked up on the runtime class, so if the device's
                // EnterpriseDeviceManager lacks setActiveAdmin(ComponentName), this surfaces at
                // run time as NoSuchMethodException. That exception is then wrapped below.
                setActiveAdmin.invoke(getEnterpriseDeviceManager(), new Object[] { getAdminComponent() });
            }
        } catch (Exception e) {
            // Any exception, reflective or from the active check, is wrapped, so the closing debug
            // line is logged only on success.
            throw new DeviceAdminException(e);
        }
        getLogger().debug("[SamsungMdmV2DeviceAdministrationManager][doEnableAdmin] - end");
    }

}
