/*
 * Writes the constant under Type as the string "1" rather than as an int. It is included in
 * partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add 'Type':1 to snapshot
 */
public class TypeItem implements SnapshotItem {

    public static final String KEY = "Type";
    public static final int TYPE_VALUE = 1;

    @Override
    public void add(ParameterMap snapshot) {
        snapshot.putString(KEY, String.valueOf(TYPE_VALUE));
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
