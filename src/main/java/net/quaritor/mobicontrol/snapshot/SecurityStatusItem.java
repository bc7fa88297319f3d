/*
 * Reports a fixed security status under SecurityStatus that has only the admin-active bit set,
 * giving 2, with no root check. It is in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add security status
 */
public class SecurityStatusItem implements SnapshotItem {

    public static final String KEY = "SecurityStatus";

    /**
     * Uses the same bit position as AdminSecurityStatusItem, so both items encode admin active as
     * 2.
     */
    private static final int ADMIN_ACTIVE_FLAG = 1 << 1;

    @Inject
    SecurityStatusItem() {

    }

    @Override
    public void add(ParameterMap snapshot) {
        final int result = ADMIN_ACTIVE_FLAG;
        snapshot.putInt(KEY, result);
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
