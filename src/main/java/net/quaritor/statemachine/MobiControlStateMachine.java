/*
 * Drives connection states by running one StateHandler at a time on a single-thread executor. An
 * injected map supplies a factory for each state's handler. The constructor finds the starting
 * state's factory and submits its handler at once. switchTo queues each transition on a second
 * single-thread executor; the transition builds the new handler, swaps currentState and
 * currentHandler, submits the handler and broadcasts the change. Outside events go straight to
 * whichever handler is current, and handlers call back through StateMachineHost.
 */
package net.quaritor.statemachine;

import android.os.Bundle;

import com.google.common.base.Optional;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.comm.connection.io.ConnectionContext;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.event.EventMessage;
import net.quaritor.mobicontrol.event.EventType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.timesync.TimeSyncSettings2;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

@Singleton
public class MobiControlStateMachine implements StateMachine, StateMachineHost {
    public static final String KEY_SERVER = "Server";
    public static final String KEY_PREV_STATE = "PrevState";

    /**
     * Written on the notification thread and read from callers' threads without locking.
     */
    ConnectionState currentState;
    StateHandler currentHandler;

    final LogDispatcher logger;
    private final Map<ConnectionState, StateFactory> stateFactories;
    private final ConnectionContext context;
    private final TimeSyncSettings2 sourceProvider;
    private final MessageBus messageBus;
    final ExecutorService stateExecutor;
    private final ExecutorService notificationExecutor;

    @Inject
    public MobiControlStateMachine(@StateFactoryMap Map<ConnectionState, StateFactory> stateFactories,
                                   ConnectionContext context,
                                   TimeSyncSettings2 sourceProvider,
                                   MessageBus messageBus, LogDispatcher logger) {
        this.logger = logger;
        Preconditions.checkNotNull(stateFactories, "states parameter can't be null.");
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        Preconditions.checkNotNull(messageBus, "messageBus parameter can't be null.");
        this.stateFactories = stateFactories;
        this.context = context;
        this.sourceProvider = sourceProvider;
        this.messageBus = messageBus;
        // With one thread, a newly submitted handler starts only after the previous handler's
        // run() returns.
        stateExecutor = Executors.newSingleThreadExecutor();
        notificationExecutor = Executors.newSingleThreadExecutor();
        // Runs inside the constructor, so a factory map with no starting-state key makes
        // construction throw StateMachineException.
        startInitialState();
    }

    private void startInitialState() {
        for (ConnectionState connectionState : stateFactories.keySet()) {
            if (connectionState.isStartingState()) {
                currentState = connectionState;
                currentHandler = instantiateState(currentState);
                stateExecutor.submit(currentHandler);
                return;
            }
        }

        throw new StateMachineException("++[MobiControlStateMachine][setStartingState] No starting state exists");

    }

    final StateHandler createState(ConnectionState nextState) {
        return instantiateState(nextState);
    }

    private StateHandler instantiateState(ConnectionState nextStateKey) {
        if (!stateFactories.containsKey(nextStateKey)) {
            throw new StateMachineException("[MobiControlStateMachine][newStateInstance] Unknown state: " + nextStateKey);
        }
        // Each call builds a new handler, and the factory receives this machine as its host.
        return stateFactories.get(nextStateKey).createHandler(this);
    }

    @Override
    public void handleEvent(StateEvent event) {
        // Goes to the handler current at call time, so until a queued switch runs, the old handler
        // still receives events.
        currentHandler.handleEvent(event);
    }

    @Override
    public ConnectionState getState() {
        return currentState;
    }

    @Override
    public boolean isTransitioning() {
        // Example: in WAITING this returns true, so IncomingMessageProcessor does not raise
        // DISCONNECT on an I/O or message error.
        return currentState == ConnectionState.DISCONNECTING || currentState == ConnectionState.DISCONNECTED ||
                currentState == ConnectionState.WAITING;
    }

    @Override
    public void switchTo(@NotNull final ConnectionState state) {
        logger.debugf("[MobiControlStateMachine][switchTo] Request to switch to to %s ", state);
        // Compared with currentState at request time, before earlier queued switches have run. For
        // example, two quick switchTo(CONNECTING) calls made from DISCONNECTED each queue a
        // transition.
        if (state != currentState) {
            notificationExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // We use try catch in case creating new state instance throws exception.
                        // If the exception occurs, the current state stays.
                        StateHandler prev = currentHandler;
                        currentHandler = createState(state);
                        logger.debugf("[MobiControlStateMachine][switchTo] switching from %s to %s start",
                                prev.getClass().getSimpleName(), currentHandler.getClass().getSimpleName());
                        ConnectionState prevState = currentState;
                        currentState = state;
                        // The old handler is not stopped here; the new one waits behind it on the
                        // state executor.
                        stateExecutor.submit(currentHandler);
                        // Sent after currentState changes, with the replaced state passed as the
                        // previous one.
                        sendStateChangeNotification(state, prevState);
                        logger.debugf("[MobiControlStateMachine][switchTo] switching from %s to %s end",
                                prev.getClass().getSimpleName(), currentHandler.getClass().getSimpleName());
                    } catch (Exception e) {
                        logger.errorWithCause("[MobiControlStateMachine][switchTo] failed to instantiate state " + state, e);
                    }
                }
            });
        }
    }

    @Override
    public void sendStateChangeNotification(ConnectionState state, ConnectionState previousState) {
        Bundle bundle = new Bundle();
        Optional<DeploymentServer> endpoint = context.getEndpoint();
        bundle.putString(KEY_SERVER, endpoint.isPresent() ? endpoint.get().getAddressString() : "");
        // The previous state is sent as its ordinal, so receivers depend on declaration order; for
        // example, DISCONNECTED is 3.
        bundle.putInt(KEY_PREV_STATE, previousState.ordinal());

        logger.infof("[MobiControlStateMachine][sendStateChangeNotification] sending state change notification %s", state);
        messageBus.sendMessage(Message2.create(BroadcastActions.CONNECTION_STATE_CHANGED_ACTION, state.name(), bundle));
    }

    @Override
    public void logInfo(String text) {
        Bundle bundle = new Bundle();
        // Wraps the text in an info event that carries the current time and the time zone from the
        // time sync settings, then posts it to the bus under the add-log-event action.
        bundle.putParcelable("message", new EventMessage(
                EventType.EVENT_LOG_INFO,
                new Date(System.currentTimeMillis()),
                sourceProvider.getTimeZone(),
                text));
        Message2 logEventMessage = Message2.create("net.quaritor.mobicontrol.ADD_LOG_EVENT", null, bundle);
        messageBus.sendMessage(logEventMessage);
    }

    @Override
    @NotNull
    public ConnectionContext getContext() {
        return context;
    }
}
