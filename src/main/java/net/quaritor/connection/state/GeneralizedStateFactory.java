package net.quaritor.connection.state;

import net.quaritor.statemachine.StateFactory;
import net.quaritor.statemachine.StateHandler;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Implementation of the State Factory pattern to intercept creation of particular connection states in order to inject dependencies there when needed.
 *
 */
public final class GeneralizedStateFactory<T extends Class<? extends BaseConnectionState>> implements StateFactory {

    private final T stateClass;

    private GeneralizedStateFactory(final T t) {
        // Rejects a null class at creation rather than at the first createHandler() call.
        Preconditions.checkNotNull(t, "t parameter can't be null.");
        this.stateClass = t;
    }

    /**
     * Provides entry point for creating a particular {@link StateFactory StateFactory} specification.
     * The flexibility is allowed through the type <code>T</code>
     *
     * @param stateClass the explicit type of state object whose instance must be created.
     *
     * @param <T>        the type of state whose instance must be created.
     *
     * @return a new GeneralizedStateFactory.
     */
    public static <T extends Class<? extends BaseConnectionState>> GeneralizedStateFactory<T> create(final T stateClass) {
        return new GeneralizedStateFactory<T>(stateClass);
    }

    @Override
    public StateHandler createHandler(final StateMachineHost machine) {
        try {
            // Needs a public constructor taking only StateMachineHost. States such as IdleState or
            // EnrolledState, which take more arguments, need their own factory.
            return stateClass.getConstructor(StateMachineHost.class).newInstance(machine);
        } catch (final Exception ex) {
            // Any reflection failure, including a constructor that throws, is rethrown with the
            // original cause attached.
            throw new IllegalStateException("[GeneralizedStateFactory][newStateInstance] Failed to create state instance", ex);
        }
    }
}
