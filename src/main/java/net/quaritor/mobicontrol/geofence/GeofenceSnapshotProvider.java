/*
 * Puts the stored geofence rules into a snapshot as one compact string under the key "GRV". When
 * no rules are stored, the key is left out entirely rather than written empty.
 * isNeededForPartialSnapshot returns true unconditionally, so partial snapshots carry the rules
 * too.
 */
package net.quaritor.mobicontrol.geofence;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

public class GeofenceSnapshotProvider implements SnapshotItem {
    public static final String SNAPSHOT_KEY = "GRV";
    private static final String ALT_KEY = "GRV";
    private final GeofencePolicyStorage storage;

    @Inject
    public GeofenceSnapshotProvider(GeofencePolicyStorage storage) {
        this.storage = storage;
    }

    @Override
    public void add(ParameterMap params) throws SnapshotItemException {
        ParameterMap rules = storage.getCurrentRules();
        if (rules.count() > 0) {
            params.putString(SNAPSHOT_KEY, rules.toCompactString());
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
