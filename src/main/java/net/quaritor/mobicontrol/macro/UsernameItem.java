/*
 * Expands %username% to the user name supplied by the agent manager, looked up again each time the
 * macro is replaced.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.AgentManager;

/**
 * <p>
 * %username%
 * </p>
 * <p>
 * The username
 * </p>
 */
class UsernameItem extends MacroItem {

    private final AgentManager agentManager;

    @Inject
    public UsernameItem(AgentManager agentManager) {
        super("username");
        this.agentManager = agentManager;
    }

    @Override
    public String value() {
        return agentManager.getUserName();
    }
}
