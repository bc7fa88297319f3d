/*
 * Snapshot item that packs the agent's major and minor version into one integer and stores it as a
 * decimal string under "Version". It is also included in partial snapshots.
 */
package net.quaritor.mobicontrol.agent.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.AgentConfig;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Makes the client version part of the snapshot
 */
public class VersionSnapshotItem implements SnapshotItem {

    public static final String VERSION_KEY = "Version";

    /**
     * The minor version occupies the low 8 bits of the packed value.
     */
    private static final int SHIFT_BITS = 8;

    private final AgentConfig buildInfo;

    /**
     * Create the object
     *
     * @param buildInfo build information
     */
    @Inject
    public VersionSnapshotItem(AgentConfig buildInfo) {
        this.buildInfo = buildInfo;
    }

    @Override
    public void add(ParameterMap parameterMap) {
        parameterMap.putString(VERSION_KEY, formatVersion());
    }

    private String formatVersion() {
        // Shift binds tighter than |, so this computes (major << 8) | minor. For example, major 13
        // and minor 2 give 3328 | 2 = 3330. The minor part can be read back from the packed value
        // only while it fits in 0..255.
        return String.valueOf(buildInfo.getMajorVersion() << SHIFT_BITS | buildInfo.getMinorVersion());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
