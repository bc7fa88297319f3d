/*
 * Records the agent's logon time under LogonTime. It is included in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add logon timestamp
 */
public class LogonTimeItem implements SnapshotItem {

    public static final String KEY = "LogonTime";

    private final AgentManager agentManager;

    @Inject
    LogonTimeItem(AgentManager agentManager) {
        this.agentManager = agentManager;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // String.valueOf stores the logon time as its text form rather than as a numeric entry.
        snapshot.putString(KEY, String.valueOf(agentManager.getLogonTime()));
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
