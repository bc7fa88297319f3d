/*
 * Puts the Android build display string, Build.DISPLAY, under OEMVersion with no empty check. It
 * is used for full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import android.os.Build;

import net.quaritor.mobicontrol.util.ParameterMap;

public class OemVersionItem implements SnapshotItem {
    public static final String KEY = "OEMVersion";

    @Override
    public void add(ParameterMap snapshot) {
        snapshot.putString(KEY, Build.DISPLAY);
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }

}
