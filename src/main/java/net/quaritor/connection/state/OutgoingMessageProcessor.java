package net.quaritor.connection.state;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * <p>
 * A Thread that takes messages from the outgoing queue of a connected state and
 * writes them to its message channel.
 * </p>
 * <p>
 * This is used by the connected states to write messages from the agent
 * over the socket to the deployment server.
 * </p>
 */
class OutgoingMessageProcessor extends Thread {
    /**
     * Read only by run(), which uses the state's outgoing queue, message channel and logger.
     */
    final ConnectedState connectedState;

    /**
     * Construct using the connected state that owns the outgoing queue and the message channel.
     *
     * @param connectedState the Connected State from which the Connection Builder needs to be sent
     */
    OutgoingMessageProcessor(final ConnectedState connectedState) {
        super();
        this.connectedState = connectedState;
        setName("Outgoing");
    }

    @Override
    public void run() {
        final LogDispatcher logger = connectedState.getLogger();
        logger.debug("[OutgoingMessageQueueProcessor][run] Started");
        // interrupted() clears the flag as it checks it. The interrupt from
        // stopOutgoingProcessor() usually arrives while take() blocks, and is handled by the
        // InterruptedException branch.
        while (!interrupted()) {
            try {
                final WireBuffer packet = connectedState.outgoingQueue.take();
                connectedState.messageChannel.writePacket(packet);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.errorWithCause("[OutgoingMessageQueueProcessor][run] Interrupted", e);
                break;
            } catch (IOException e) {
                logger.errorWithCause("[OutgoingMessageQueueProcessor][run] Socket write failed, disconnecting", e);
                // Disconnect.
                connectedState.interruptWorker();
                break;
            }
        }
        logger.debug("[OutgoingMessageQueueProcessor][run] Terminated");
    }

}
