package net.quaritor.connection.state;

import android.content.Context;

import com.google.common.base.Optional;

import java.io.IOException;

import net.quaritor.connection.io.GuardedStream;
import net.quaritor.connection.io.WireProtocolChannel;
import net.quaritor.messaging.IncomingMessageProcessor;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.messaging.SynchronousMessageQueue;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * <p>
 * This class handle establish Connection states between Agent and ConnectionMachine.
 * In addition, it is responsible for exchanging Wire Message.
 * </p>
 */
public abstract class ConnectedState extends BaseConnectionState {
    /**
     * Packets read from the channel in activate() are put here; a put that is interrupted ends the
     * connected state.
     */
    private final SynchronousMessageQueue incomingQueue;

    /**
     * Package-private because OutgoingMessageProcessor takes from this queue directly.
     */
    final MessageChannel outgoingQueue;
    /**
     * Assigned in activate() before the outgoing processor starts. Thread.start() makes this write
     * visible to that thread's writePacket calls.
     */
    WireProtocolChannel messageChannel;
    private final IncomingMessageProcessor receiveLoop;
    /**
     * Created once per instance. A Thread can be started only once, so an instance supports a
     * single activate(); a second call would throw IllegalThreadStateException in startReceiver().
     */
    private final Thread receiverThread;
    private final Context context;

    private OutgoingMessageProcessor outgoingProcessor;
    /**
     * Volatile because interruptWorker() reads it from other threads, including the outgoing
     * processor when a write fails.
     */
    private volatile Thread controlThread;


    /**
     *
     * @param stateMachine ConnectionStateMachine itself as {@link  StateMachineHost}to be able to send back events.
     * @param incomingQueue Agent Message queue as {@link SynchronousMessageQueue}
     * @param outgoingQueue Connection Builder Message queue as {@link  MessageChannel}
     * @param receiveLoop    incomingMessage loop of connection -{@link IncomingMessageProcessor}
     * @param context used to build the status messages
     */
    protected ConnectedState(
            final StateMachineHost stateMachine,
            final SynchronousMessageQueue incomingQueue,
            final MessageChannel outgoingQueue,
            final IncomingMessageProcessor receiveLoop,
            final Context context
    ) {
        super(stateMachine);
        this.incomingQueue = incomingQueue;
        this.outgoingQueue = outgoingQueue;
        this.receiveLoop = receiveLoop;
        this.context = context;
        // The name suffix is the current millisecond count modulo 1000. For example, 1700000123456
        // ms gives "[INCOMING][456]".
        this.receiverThread = new Thread(receiveLoop, String.format("[INCOMING][%s]", System.currentTimeMillis() % 1000));
    }

    /**
     * <p>
     *     if the connection starts or activate is called:
     *     <ul>
     *        <li>register the current thread into {@link #controlThread}</li>
     *        <li>declare the base socket fetched by context {@link GuardedStream}</li>
     *        <li>create a WireProtocolChannel that will be working on top of the socket {@link #messageChannel}</li>
     *        <li>start the outgoing processor called to start the working the outgoing Queue {@link #outgoingProcessor}</li>
     *        <li>start the receiver thread that runs the incoming message loop {@link #receiverThread}</li>
     *        <li>announce the device is connected </li>
     *        <li>start the reading of the message channel and put the packets into the incoming queue</li>
     *        </ul>
     * </p>
     */
    @Override
    public void activate() {
        // This is the thread running run() and activate(). It is renamed for logging, and
        // interruptWorker() interrupts it to stop the read loop.
        controlThread = Thread.currentThread();
        controlThread.setName(String.format("[%s][%s]", getClass().getSimpleName(), hashCode()));
        getLogger().debugf("[BaseConnectedState][activate] Main working thread is %s", controlThread.getName());
        try {
            final Optional<GuardedStream> guardedSocket = getStateMachine().getContext().getGuardedStream();
            // With no stream the method returns before any worker starts. The finally block still
            // runs, and stopOutgoingProcessor() tolerates a null processor.
            if (!guardedSocket.isPresent()) {
                getLogger().errorf("[BaseConnectedState][activate] the guardedSocket is invalid ... exiting Connected state");
                return;
            }
            messageChannel = new WireProtocolChannel(guardedSocket.get());
            // Order matters: the channel must exist before the processor starts writing, and both
            // workers start before the read loop so no packet waits for them.
            startOutgoingProcessor();
            startReceiver();
            announceConnected();
            // The loop ends in one of four ways: interrupt, a null packet from the channel, an
            // IOException (for example after interruptWorker() closes the stream), or an
            // interrupted put.
            while (!controlThread.isInterrupted()) {
                final WireBuffer buffer = messageChannel.readPacket();
                if (buffer == null) {
                    break;
                }
                incomingQueue.put(buffer);
            }

        } catch (final IOException e) {
            getLogger().errorWithCause("[BaseConnectedState][activate] Connected state failed with I/O Error", e);
        } catch(InterruptedException e){
            // Restores the interrupt flag that the catch cleared, so code running after activate()
            // can still see it.
            Thread.currentThread().interrupt();
            getLogger().errorWithCause("[BaseConnectedState][activate] Connected state interrupted", e);
        }
        finally {
            // Runs on every exit path. The queue is disabled before its consumer is stopped, and
            // it is cleared last so untaken packets do not carry into the next connection.
            outgoingQueue.disable();
            stopOutgoingProcessor();
            stopReceiver();
            outgoingQueue.clear();
        }
    }

    private void announceConnected() {
        final Optional<DeploymentServer> server = getStateMachine().getContext().getEndpoint();
        if (server.isPresent()) {
            String address = server.get().getHost();
            getStateMachine().logInfo(context.getString(StringResourceIds.str_device_connected, address));
        }
    }

    private void startReceiver() {
        receiverThread.start();
    }

    private void stopReceiver() {
        // setRunning(false) comes before the interrupt, so the loop sees the stop flag when it
        // wakes. If the loop already stopped, nothing is done.
        if (receiveLoop.isRunning()) {
            receiveLoop.setRunning(false);
            receiverThread.interrupt();
        }
    }

    private void startOutgoingProcessor() {
        // A fresh processor thread is made for each activation, because a finished Thread cannot
        // be restarted.
        outgoingProcessor = new OutgoingMessageProcessor(this);
        outgoingProcessor.start();
    }

    private void stopOutgoingProcessor() {
        // the processor is not started when activate() leaves before the channel is set up
        if (outgoingProcessor != null && outgoingProcessor.isAlive()) {
            outgoingProcessor.interrupt();
        }
    }

    /**
     * <p>
     *      close the guarded socket and interrupt the control thread
     * </p>
     */
    @Override
    protected void interruptWorker() {
        getLogger().debug("[BaseConnectedState][interruptExecution] stopping");
        // Interrupting a thread does not by itself end a blocking socket read. Closing the stream
        // makes readPacket() in activate() fail, which ends the loop.
        final Optional<GuardedStream> guardedSocket = getStateMachine().getContext().getGuardedStream();
        if (guardedSocket.isPresent()) {
            try {
                getLogger().debug("[BaseConnectedState][interruptExecution] closing the guarded Socket");
                guardedSocket.get().close();
            } catch (IOException e) {
                getLogger().errorWithCause("[BaseConnectedState][interruptExecution] guarded Socket closing Exception ", e);
            }
        }

        // Checked for null and liveness because this can run before activate() sets the thread or
        // after it has finished.
        if (controlThread != null && controlThread.isAlive()) {
            getLogger().debug("[BaseConnectedState][interruptExecution] interrupting control thread");
            controlThread.interrupt();
        }

    }

    @Override
    protected void disconnect()
    {
        // Workers are stopped before the switch, so the next state does not race this one over the
        // socket.
        interruptWorker();
        getStateMachine().switchTo(ConnectionState.DISCONNECTING);
    }

}
