/*
 * Puts the Android release version string, Build.VERSION.RELEASE, under OSVersion. It is not part
 * of partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import android.os.Build;

import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add OS Version information
 */
public class OsVersionItem implements SnapshotItem {

    public static final String KEY = "OSVersion";

    @Override
    public void add(ParameterMap snapshot) {
        snapshot.putString(KEY, Build.VERSION.RELEASE);

    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
