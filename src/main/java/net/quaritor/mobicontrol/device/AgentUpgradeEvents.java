/*
 * Builds the message announcing that the agent's version changed, carrying the stored and current
 * version numbers in a Bundle under the two key constants; ImmortalityListener subscribes to the
 * same action.
 */
package net.quaritor.mobicontrol.device;

import android.os.Bundle;

import net.quaritor.mobicontrol.policyhelpers.Message2;

/**
 * Utility class responsible for generating agent upgrade events.
 */
public final class AgentUpgradeEvents {
    public static final String STORED_VERSION_KEY = "storedVersion";
    public static final String CURRENT_VERSION_KEY = "currentVersion";

    private AgentUpgradeEvents() {
    }

    public static Message2 createUpgradeEvent(int storedVersion, int currentVersion) {
        Bundle bundle = new Bundle();
        bundle.putInt(STORED_VERSION_KEY, storedVersion);
        bundle.putInt(CURRENT_VERSION_KEY, currentVersion);

        return new Message2("net.quaritor.mobicontrol.AGENT_UPGRADED", null, bundle);
    }
}
