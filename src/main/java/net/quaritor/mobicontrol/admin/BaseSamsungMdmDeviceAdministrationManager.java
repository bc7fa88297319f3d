/*
 * Shared base for Samsung MDM admin managers built on EnterpriseDeviceManager. enableAdmin logs
 * around doEnableAdmin, which each subclass implements using the protected getters for the admin
 * component, the manager and the logger.
 */
package net.quaritor.mobicontrol.admin;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public abstract class BaseSamsungMdmDeviceAdministrationManager implements MdmDeviceAdministrationManager {

    private final ComponentName adminComponent;
    private final EnterpriseDeviceManager enterpriseDeviceManager;
    private final LogDispatcher logger;

    protected BaseSamsungMdmDeviceAdministrationManager(final ComponentName adminComponent,
                                                        final EnterpriseDeviceManager enterpriseDeviceManager,
                                                        final LogDispatcher logger) {
        this.adminComponent = adminComponent;
        this.enterpriseDeviceManager = enterpriseDeviceManager;
        this.logger = logger;

    }

    @Override
    public void enableAdmin() throws DeviceAdminException {
        logger.debug("[BaseSamsungMdmDeviceAdministrationManager][enableAdmin] - begin");
        doEnableAdmin();
        logger.debug("[BaseSamsungMdmDeviceAdministrationManager][enableAdmin] - end");

    }

    /**
     * Does the actual enabling; throwing DeviceAdminException reports the failure to enableAdmin's
     * caller.
     */
    protected abstract void doEnableAdmin() throws DeviceAdminException;

    protected ComponentName getAdminComponent() {
        return adminComponent;
    }

    protected EnterpriseDeviceManager getEnterpriseDeviceManager() {
        return enterpriseDeviceManager;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }
}
