/*
 * Runs a receive loop on the calling thread. The loop blocks on the synchronous queue for each
 * wire buffer and refreshes the idle monitor. A buffer whose peeked length is positive goes to the
 * provider handler's session. Any other buffer is decoded and passed to the handler registered for
 * its message type. A wake lock is taken for each decoded message and released at the end of every
 * pass. The loop ends on interrupt, on an I/O or message error, or after setRunning(false). On
 * exit the idle timer is stopped and every handler is told of the disconnect.
 */
package net.quaritor.messaging;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.message.BindingQualifier;
import net.quaritor.message.CommMessage;
import net.quaritor.message.ProviderCommMessage;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.comm.WakeLockManager;
import net.quaritor.connection.io.MessageDecoder;
import net.quaritor.statemachine.StateEvent;
import net.quaritor.statemachine.StateMachine;
import net.quaritor.mobicontrol.lbs.LocationClient;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.pocketcomm.PocketCommMessage;

/**
 * Given an {@link SynchronousMessageQueue} this processor will decode the wire buffer and then dispatch the request to the respective handler.
 */
@Singleton
public class IncomingMessageProcessor implements Runnable {

    private final SynchronousMessageQueue queue;
    private final Map<Integer, LocationClient> handlers;
    private final StateMachine connectionState;
    private final MessageDecoder parser;
    private final LogDispatcher logger;
    private final WakeLockManager wakeLockManager;
    private final IdleTimeoutMonitor heartbeat;

    /**
     * Checked once per pass, so clearing it ends the loop only after the blocking take returns.
     */
    private volatile boolean running;

    @Inject
    public IncomingMessageProcessor(
            @BindingQualifier Map<Integer, LocationClient> handlers,
            SynchronousMessageQueue queue,
            StateMachine connectionState,
            LogDispatcher logger,
            MessageDecoder parser,
            IdleTimeoutMonitor heartbeat,
            WakeLockManager wakeLockManager) {
        this.handlers = handlers;
        this.queue = queue;
        this.connectionState = connectionState;
        this.logger = logger;
        this.parser = parser;
        this.heartbeat = heartbeat;
        this.wakeLockManager = wakeLockManager;
    }

    @Override
    public void run() {
        try {
            setRunning(true);
            wakeLockManager.reloadSettings();
            while (isRunning()) {
                try {
                    WireBuffer wireBuffer = queue.take();
                    // Each received buffer counts as activity. start() resets the idle stamp and
                    // creates a timer only when none is running.
                    heartbeat.start();
                    // Forwarded buffers skip decoding and the per-message wake lock.
                    if (hasPayload(wireBuffer)) {
                        forwardToSink(wireBuffer);
                        continue;
                    }

                    CommMessage message = parser.decode(wireBuffer);
                    wakeLockManager.acquireForMessage(message.getType());
                    // A type with no registered handler gives null here. The call below then
                    // throws NullPointerException, which the RuntimeException branch logs while
                    // the loop keeps running.
                    LocationClient handler = handlers.get(message.getType());
                    handler.onConnected();
                    handler.process(message);
                } catch (InterruptedException e) {
                    logger.debug("[IncomingMessageProcessor][run] Interrupted");
                    setRunning(false);
                } catch (IOException e) {
                    logger.errorWithCause("[IncomingMessageProcessor][run] Message processing failed", e);
                    setRunning(false);

                    // DISCONNECT is raised only when the state machine does not report itself as
                    // transitioning; in MobiControlStateMachine the transitioning states are
                    // DISCONNECTING, DISCONNECTED and WAITING.
                    if (!connectionState.isTransitioning()) {
                        connectionState.handleEvent(StateEvent.DISCONNECT);
                    }
                } catch (MessageException e) {
                    logger.errorWithCause("[IncomingMessageProcessor][run] Message processing failed", e);
                    setRunning(false);

                    if (!connectionState.isTransitioning()) {
                        connectionState.handleEvent(StateEvent.DISCONNECT);
                    }
                } catch (RuntimeException e) {
                    logger.errorWithCause("[IncomingMessageProcessor][run] Unexpected exception", e);
                } finally {
                    // Called after every pass, including forwarded buffers and failed ones.
                    wakeLockManager.releaseIfHeld();
                }

            }
        } catch (Exception e) {
            logger.errorWithCause("[IncomingMessageProcessor][run] Unknown Exception while processing Message Queue", e);
            setRunning(false);
        } finally {
            // In finally, so the idle timer is cancelled and handlers get onDisconnected however
            // the loop ends.
            heartbeat.stop();
            notifyDisconnect();
        }
    }

    private boolean hasPayload(WireBuffer wireBuffer) {
        return PocketCommMessage.peekLength(wireBuffer.getBytes(), 0, wireBuffer.getLimit()) > 0;
    }

    /**
     * Casts the handler registered under the provider message type to the handler package's
     * processor. A handler of any other type there throws ClassCastException.
     */
    private void forwardToSink(WireBuffer wireBuffer) throws IOException {
        ((net.quaritor.message.handler.IncomingMessageProcessor) handlers.get(ProviderCommMessage.TYPE)).forwardToSession(wireBuffer);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    // tells every handler that the connection has ended
    private void notifyDisconnect() {
        logger.debug("[IncomingMessageProcessor][sendOnDisconnectToHandlers]");
        for (LocationClient handler : handlers.values()) {
            logger.debugf("[IncomingMessageProcessor][executing] handler[%s] execute", handler.getClass().getSimpleName());
            handler.onDisconnected();
        }

        logger.debug("[IncomingMessageProcessor][sendOnDisconnectToHandlers]end");

    }
}
