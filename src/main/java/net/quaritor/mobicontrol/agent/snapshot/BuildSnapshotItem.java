/*
 * Snapshot item that stores the agent's build number as text under the "Build" key. Because it is
 * needed for partial snapshots, the build number is included even when only part of the snapshot
 * is collected.
 */
package net.quaritor.mobicontrol.agent.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.AgentConfig;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Makes agent build number being part of snapshot
 */
public class BuildSnapshotItem implements SnapshotItem {

    public static final String BUILD_KEY = "Build";

    private final AgentConfig buildInfo;

    @Inject
    public BuildSnapshotItem(AgentConfig buildInfo) {
        this.buildInfo = buildInfo;
    }

    @Override
    public void add(ParameterMap parameterMap) {
        // String.valueOf renders the build number as text before it is stored.
        parameterMap.putString(BUILD_KEY, String.valueOf(buildInfo.getBuildNumber()));
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
