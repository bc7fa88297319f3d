/*
 * Holds the dependencies a connecting state needs and, whenever the state machine asks for a
 * handler, builds a new instance of the configured ConnectingState subclass by reflection. The
 * same settings, outgoing queue, socket factory, context, notifier and server storage go to every
 * instance it creates, so these objects are shared across connecting attempts. Code outside the
 * package goes through create, because the constructor is package-private.
 */
package net.quaritor.connection.state;

import android.content.Context;
import android.util.Log;

import org.jetbrains.annotations.NotNull;

import net.quaritor.connection.io.SocketConnectionFactory;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.statemachine.StateFactory;
import net.quaritor.statemachine.StateHandler;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.toast.ToastNotifier;

/**
 * T is the Class object of the state, so the bound limits the factory to ConnectingState
 * subclasses, and the class must be concrete for newInstance to succeed.
 */
public class ConnectingStateFactory<T extends Class<? extends ConnectingState>> implements StateFactory {
    private final ConnectionConfig settings;
    private final MessageChannel outgoingQueue;
    private final T stateClass;
    private final SocketConnectionFactory socketConnector;
    private final Context context;
    private final ToastNotifier notifier;
    private final DeploymentServerStorage serverProvider;

    ConnectingStateFactory(@NotNull final T stateClass,
                           @NotNull final SocketConnectionFactory socketConnector,
                           @NotNull final MessageChannel outgoingQueue,
                           @NotNull final ConnectionConfig settings,
                           @NotNull final Context context,
                           @NotNull final ToastNotifier notifier,
                           @NotNull final DeploymentServerStorage serverProvider) {
        this.settings = settings;
        this.outgoingQueue = outgoingQueue;
        this.stateClass = stateClass;
        this.socketConnector = socketConnector;
        this.context = context;
        this.notifier = notifier;
        this.serverProvider = serverProvider;
    }

    /**
     * Setup a new factory for a given connecting state.
     *
     * @param stateClass    connecting state class.
     * @param socketConnector  used to create sockets.
     * @param outgoingQueue message queue.
     * @param settings ConnectionConfig
     *
     * @return the created factory.
     */
    public static <T extends Class<? extends ConnectingState>> ConnectingStateFactory<T> create(final T stateClass,
                                                                                                final SocketConnectionFactory socketConnector,
                                                                                                final MessageChannel outgoingQueue,
                                                                                                final ConnectionConfig settings,
                                                                                                final Context context,
                                                                                                final ToastNotifier notifier,
                                                                                                final DeploymentServerStorage serverProvider) {
        return new ConnectingStateFactory<T>(stateClass,socketConnector, outgoingQueue, settings, context, notifier, serverProvider);
    }

    @Override
    public StateHandler createHandler(final StateMachineHost machine) {
        // Any reflective failure ends up here, such as a missing or non-public constructor, an
        // abstract class, or an exception thrown inside the state's constructor. It is logged with
        // its cause under the "agent" tag and then rethrown as an unchecked exception, so the
        // machine gets no handler.
        try {
            // getConstructor finds only a public constructor whose parameter types match this
            // array exactly and in this order. DsConnectingState and EnrollmentConnectingState
            // declare theirs this way, while ConnectingState's protected constructor puts the
            // outgoing queue first, so any new subclass must keep this public seven-argument
            // order.
            return stateClass.getConstructor(
                    new Class[]{StateMachineHost.class, SocketConnectionFactory.class, MessageChannel.class, ConnectionConfig.class, Context.class, ToastNotifier.class ,DeploymentServerStorage.class}
            ).newInstance(machine, socketConnector, outgoingQueue, settings, context, notifier, serverProvider);
        } catch (final Exception ex) {
            Log.e("agent", "Failed to create state instance", ex);
            throw new IllegalStateException("Failed to create state instance for factory '" + socketConnector + "'");
        }
    }

}
