package net.quaritor.messaging;

import java.io.IOException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.message.CommMessage;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A channel that hands outgoing messages over a synchronous queue.
 * The {@link #enable()} and {@link #disable()} methods control the traffic:
 * while disabled, nothing is put on the queue and the send methods report failure.
 */
@Singleton
public class ChannelMessageQueue extends SynchronousQueue<WireBuffer> implements MessageChannel {
    private final LogDispatcher logger;
    /**
     * Volatile so that senders on other threads see enable() and disable() without locking.
     */
    private volatile boolean enabled;

    @Inject
    public ChannelMessageQueue(LogDispatcher logger) {
        this.logger = logger;
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public boolean sendMessage(CommMessage message) throws IOException {
        logger.debugf("[MCMessageQueue][sendMessage] ==>(send) %s", message);
        WireBuffer buffer = new WireBuffer();
        message.writeTo(buffer);
        buffer.rewind();
        return sendBuffered(buffer);
    }

    @Override
    public boolean sendBuffered(WireBuffer buffer) throws IOException {
        try {
            if (enabled) {
                // Waits until a consumer takes the buffer. A disable() during the wait cancels the
                // put, as the connection that would take it has ended.
                while (!offer(buffer, 100, TimeUnit.MILLISECONDS)) {
                    if (!enabled) {
                        logger.warning("[MCMessageQueue][sendBuffer] channel disabled while waiting, message dropped");
                        return false;
                    }
                }
                return true;
            } else {
                logger.warning("[MCMessageQueue][sendBuffer] could not put message on queue");
                return false;
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the IOException is thrown, so callers further
            // up still see the interrupt.
            Thread.currentThread().interrupt();
            throw new IOException("[MCMessageQueue][sendBuffer] Failed to put message to queue: " + e);
        }
    }

    @Override
    public void enqueueMessage(CommMessage message) throws IOException {
        // The result of sendMessage is dropped here. On a disabled channel the only trace is the
        // warning in the log.
        message.markQueued();
        sendMessage(message);
    }
}
