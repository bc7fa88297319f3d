/*
 * Thin wrapper over the enterprise SecurityPolicy. lockDevice applies a lockout showing the
 * header, footer and emergency contacts, and unlockDevice removes it, each with debug logging.
 */
package net.quaritor.mobicontrol.device;

import android.app.enterprise.SecurityPolicy;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class DeviceLockManager {

    private final SecurityPolicy securityPolicy;
    private final LogDispatcher logger;

    @Inject
    public DeviceLockManager(SecurityPolicy securityPolicy,
            LogDispatcher logger) {
        this.securityPolicy = securityPolicy;
        this.logger = logger;
    }
    
    public void lockDevice(String headerText, String footerText,
            List<String> emergencyContacts ) {
        // Only the footer text is logged; the header and contacts go to the policy unlogged.
        logger.debugf("[DeviceLockManager][lockDevice] locking device with message %s", footerText);
        securityPolicy.lockoutDevice(headerText, footerText,
                emergencyContacts);
        // Logged only after lockoutDevice returns, so a throwing call leaves no "Locked" entry.
        logger.debug("[DeviceLockManager][lockDevice] Locked");
    }

    public void unlockDevice() {
        securityPolicy.removeDeviceLockout();
        logger.debug("[DeviceLockManager][unlockDevice] Unlocked");
    }
}
