/*
 * Combines the device's root and admin states into one integer bit mask under SecurityStatus. It
 * is included in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add security status
 */
public class AdminSecurityStatusItem implements SnapshotItem {

    public static final String KEY = "SecurityStatus";

    private static final int ROOTED_FLAG = 1;
    private static final int ADMIN_ACTIVE_FLAG = 1 << 1;

    private final DeviceAdministrationManager adminManager;

    @Inject
    AdminSecurityStatusItem(DeviceAdministrationManager adminManager) {
        this.adminManager = adminManager;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // Bit 0 is set when the device is rooted and bit 1 when admin is active, so a rooted
        // device with admin active gives 1 | 2 = 3, and neither gives 0.
        final int result = (adminManager.isDeviceRooted() ? ROOTED_FLAG : 0)
                | (adminManager.isAdminActive() ? ADMIN_ACTIVE_FLAG : 0);
        snapshot.putInt(KEY, result);
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
