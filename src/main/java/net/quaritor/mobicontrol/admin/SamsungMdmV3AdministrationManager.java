/*
 * Administration manager that checks and removes device admin through the EnterpriseDeviceManager
 * instead of DevicePolicyManager. isAdminActive never throws: a runtime failure reads as not
 * active. disableAdmin acts only when that check says active, then calls removeActiveAdmin by
 * reflection. A failed removal is logged and rethrown as DeviceAdminException.
 */
package net.quaritor.mobicontrol.admin;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import java.lang.reflect.Method;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;

public class SamsungMdmV3AdministrationManager extends BaseAdministrationManager {

    private final EnterpriseDeviceManager enterpriseDeviceManager;
    private final LogDispatcher logger;

    @Inject
    public SamsungMdmV3AdministrationManager(final EnterpriseDeviceManager enterpriseDeviceManager,
                                             final Context context, @Admin final ComponentName deviceAdmin, final LogDispatcher logger, final AgentConfiguration agentConfiguration) {
        super(context, deviceAdmin, logger, agentConfiguration);
        this.enterpriseDeviceManager = enterpriseDeviceManager;
        this.logger = logger;
    }

    @Override
    public boolean isAdminActive() {
        try {
            // getDeviceAdmin comes from BaseAdministrationManager and is the component injected
            // under @Admin.
            return enterpriseDeviceManager.isAdminActive(getDeviceAdmin());
        } catch (RuntimeException e) {
            logger.warningWithCause("[SamsungMdmV3AdministrationManager][isAdminActive] Unable to check if admin is active", e);
            // Mapping a failed check to false means disableAdmin below treats an unreadable state
            // as already disabled and skips removal without error.
            return false;
        }
    }

    @Override
    public void disableAdmin() throws DeviceAdminException {
        logger.debug("[SamsungMdmV3AdministrationManager][disableAdmin] - begin");
        // Removal is attempted only when the component is active, so calling disableAdmin on an
        // inactive admin is a no-op that still logs begin and end.
        if (isAdminActive()) {
            logger.debug("[SamsungMdmV3AdministrationManager][disableAdmin] - admin active - disabling");
            doDisableAdmin();
        }
        logger.debug("[SamsungMdmV3AdministrationManager][disableAdmin] - end");
    }

    private void doDisableAdmin() throws DeviceAdminException {
        try {
            // Reflective lookup on the runtime class. A missing method, an access failure, or an
            // exception thrown by removeActiveAdmin itself all land in the catch and are rethrown
            // with a message.
            Method removeActiveAdmin = enterpriseDeviceManager.getClass().getMethod("removeActiveAdmin", new Class[]{ComponentName.class});
            removeActiveAdmin.invoke(enterpriseDeviceManager, getDeviceAdmin());
        } catch (Exception e) {
            logger.warningWithCause("[SamsungMdmV3AdministrationManager][doDisableAdmin] Unable to disable admin", e);
            throw new DeviceAdminException("Unable to disable admin", e);
        }
    }
}
