/*
 * Stores an OS type integer supplied by injection under OSType. The value is fixed when the item
 * is built, and it is sent in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.binding.ParamBinding;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add supplied os type value
 */
public class OsTypeItem implements SnapshotItem {

    public static final String KEY = "OSType";

    private final int type;

    @Inject
    public OsTypeItem(@ParamBinding int type){
        this.type = type;
    }

    @Override
    public void add(ParameterMap snapshot) {
        snapshot.putInt(KEY, type);
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
