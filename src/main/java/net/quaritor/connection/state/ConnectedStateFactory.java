package net.quaritor.connection.state;

import android.content.Context;

import net.quaritor.messaging.IncomingMessageProcessor;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.messaging.SynchronousMessageQueue;
import net.quaritor.statemachine.StateFactory;
import net.quaritor.statemachine.StateHandler;
import net.quaritor.statemachine.StateMachineHost;

/**
 * Factory which creates connected states and takes care of message queues etc.
 */
public class ConnectedStateFactory<T extends Class<? extends ConnectedState>> implements StateFactory {
    /**
     * Must name a class with a public constructor taking exactly (StateMachineHost,
     * SynchronousMessageQueue, MessageChannel, IncomingMessageProcessor, Context).
     */
    private final T stateClass;

    private final SynchronousMessageQueue incomingQueue;

    private final MessageChannel outgoingQueue;
    /**
     * The same receive loop is passed to every state this factory creates; each state wraps it in
     * its own Thread.
     */
    private final IncomingMessageProcessor receiveLoop;

    private final Context context;

    /**
     * ConnectedStateFactory's Constructor
     *
     * @param stateClass    that extends ConnectedState
     * @param incomingQueue as {@link SynchronousMessageQueue}
     * @param outgoingQueue as {@link MessageChannel}
     * @param receiveLoop   incomingMessage loop of connection as {@link  IncomingMessageProcessor}
     * @param context       of where factory is executing
     */
    public ConnectedStateFactory(
            final T stateClass,
            final SynchronousMessageQueue incomingQueue,
            final MessageChannel outgoingQueue,
            final IncomingMessageProcessor receiveLoop,
            final Context context
    ) {
        this.stateClass = stateClass;
        this.incomingQueue = incomingQueue;
        this.outgoingQueue = outgoingQueue;
        this.receiveLoop = receiveLoop;
        this.context = context;
    }

    /**
     * @param stateClass    that extends ConnectedState
     * @param incomingQueue as {@link SynchronousMessageQueue}
     * @param outgoingQueue as {@link MessageChannel}
     * @param receiveLoop   incomingMessage loop of connection as {@link  IncomingMessageProcessor}
     * @param context       of where factory is executing
     * @param <T>           declared state
     * @return new created state with the applied ConnectState incoming and outgoing queues and  {@link ConnectedStateFactory}
     */
    public static <T extends Class<? extends ConnectedState>> ConnectedStateFactory<T> create(final T stateClass,
                                                                                              final SynchronousMessageQueue incomingQueue,
                                                                                              final MessageChannel outgoingQueue,
                                                                                              final IncomingMessageProcessor receiveLoop,
                                                                                              final Context context) {
        return new ConnectedStateFactory<T>(stateClass, incomingQueue, outgoingQueue, receiveLoop, context);
    }

    /**
     * createHandler initiates the {@link StateHandler} interface as {@link StateFactory} interface input
     *
     * @param machine ConnectionStateMachine as {@link  StateMachineHost} state machine
     * @return StateMachine as {@link StateHandler}
     */
    @Override
    public StateHandler createHandler(StateMachineHost machine) {
        try {
            // getConstructor() finds only public constructors. A missing one, an abstract class,
            // or a constructor that throws all end up in the catch below.
            return stateClass.getConstructor(
                    new Class[]{StateMachineHost.class, SynchronousMessageQueue.class, MessageChannel.class, IncomingMessageProcessor.class, Context.class}
            ).newInstance(machine, incomingQueue, outgoingQueue, receiveLoop, context);
        } catch (Exception e) {
            // Rethrown as an Error with the original cause attached, so callers catching Exception
            // will not catch it.
            throw (InstantiationError) new InstantiationError("[GeneralizedStateFactory][newStateInstance] Failed to create state instance.").initCause(e);
        }
    }
}
