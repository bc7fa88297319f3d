/*
 * Enables device admin silently through the EnterpriseDeviceManager, but only when the agent's
 * signature matches the system signature. In that case it calls the two-argument setActiveAdmin by
 * reflection. Otherwise it only logs and returns normally, so callers get no error when nothing
 * was done. Any exception raised along the way becomes DeviceAdminException.
 */
package net.quaritor.mobicontrol.admin;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import java.lang.reflect.Method;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;

public class SamsungMdmV3DeviceAdministrationManager extends BaseSamsungMdmDeviceAdministrationManager {

    private final ApplicationSignatureDetector applicationSignatureDetector;
    private final LogDispatcher logger;

    @Inject
    public SamsungMdmV3DeviceAdministrationManager(
            @Admin final ComponentName adminComponent,
            final EnterpriseDeviceManager enterpriseDeviceManager,
            final ApplicationSignatureDetector applicationSignatureDetector,
            final LogDispatcher logger) {
        super(adminComponent, enterpriseDeviceManager, logger);
        this.applicationSignatureDetector = applicationSignatureDetector;
        this.logger = logger;
    }

    @Override
    protected void doEnableAdmin() throws DeviceAdminException {
        logger.debug("[SamsungMdmV3DeviceAdministrationManager][doEnableAdmin] - begin");
        try {
            // This gate decides between acting and merely logging; the unsigned path throws
            // nothing, so the caller cannot tell it apart from success.
            if (applicationSignatureDetector.matchesSystemSignature()) {
                // setActiveAdmin(ComponentName, boolean) is reached through reflection
                Method setActiveAdmin = getEnterpriseDeviceManager().getClass().getMethod("setActiveAdmin",
                        ComponentName.class, boolean.class);
                // The second reflective argument is the active state read here. For example, if
                // the component is not yet active, setActiveAdmin receives (component, false).
                boolean adminActive = getEnterpriseDeviceManager().isAdminActive(getAdminComponent());
                setActiveAdmin.invoke(getEnterpriseDeviceManager(), getAdminComponent(), adminActive);
                logger.debug("[SamsungMdmV3DeviceAdministrationManager][doEnableAdmin] device is became admin silently");
            } else {
                logger.debug("[SamsungMdmV3DeviceAdministrationManager][doEnableAdmin] Elm device,We can not make device admin silently");
            }
        } catch (Exception e) {
            // Covers NoSuchMethodException when the two-argument overload is missing, and failures
            // from the signature check or the invoked method.
            throw new DeviceAdminException(e);
        }
        logger.debug("[SamsungMdmV3DeviceAdministrationManager][doEnableAdmin] - end");
    }

}
