/*
 * add writes values into the shared map, and the flag marks items for partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import net.quaritor.mobicontrol.util.ParameterMap;

public interface SnapshotItem {

    void add(ParameterMap snapshot) throws SnapshotItemException;

    boolean isNeededForPartialSnapshot();

}
