/*
 * Exception type for device-admin operations, for example
 * DefaultAdministrationManager.disableAdmin wrapping a platform failure; both constructors keep
 * the underlying cause.
 */
package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * {@link net.quaritor.mobicontrol.MobiControlException} that is thrown when failure occurs in operations
 * relating to Device Admin API
 */
public class DeviceAdminException extends MobiControlException {

    public DeviceAdminException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DeviceAdminException(Throwable throwable) {
        super(throwable);
    }
}
