/*
 * Copies the cell signal value from telephony into the snapshot under CellSignal. It is used for
 * full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add Cell signal info
 */
public class CellSignalItem implements SnapshotItem {

    public static final String KEY = "CellSignal";

    private final TelephonyInfo telephony;

    @Inject
    public CellSignalItem(TelephonyInfo telephony) {
        this.telephony = telephony;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // Whatever getCellSignal returns is stored as it is, with no filtering or empty check.
        snapshot.put(KEY, telephony.getCellSignal());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
