/*
 * Provides state factories built around the injected agent manager. Each get or create call
 * returns a new EnrolledStateFactory that shares that same manager with the others.
 */
package net.quaritor.connection.provider;

import javax.inject.Inject;
import javax.inject.Provider;

import net.quaritor.statemachine.StateFactory;
import net.quaritor.connection.state.EnrolledStateFactory;
import net.quaritor.mobicontrol.agent.AgentManager;

public class LegacySessionProvider implements Provider<StateFactory> {
    private final AgentManager agentManager;

    @Override
    public StateFactory get() {
        return create();
    }

    @Inject
    public LegacySessionProvider(AgentManager agentManager) {
        this.agentManager = agentManager;
    }

    public StateFactory create() {
        return new EnrolledStateFactory(agentManager);
    }
}
