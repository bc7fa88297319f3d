package net.quaritor.connection.state;

import net.quaritor.statemachine.StateFactory;
import net.quaritor.statemachine.StateHandler;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.mobicontrol.agent.AgentManager;

/**
 * StateFactory for the Enrolled state.
 * Constructs EnrolledState instances with the given {@link AgentManager}.
 */
public class EnrolledStateFactory implements StateFactory {
    private final AgentManager enrollment;

    /**
     * Enrolled state factory constructor.
     * @param enrollment Enrolled instance

     */
    public EnrolledStateFactory(final AgentManager enrollment) {
        this.enrollment = enrollment;
    }

    @Override
    public StateHandler createHandler(StateMachineHost machine) {
        // A new state per call, all sharing the one AgentManager.
        return new EnrolledState(machine, enrollment);
    }

}
