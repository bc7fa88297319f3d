package net.quaritor.messaging;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import net.quaritor.message.CommMessage;
import net.quaritor.crypto.WireBuffer;

/**
 * Outgoing message transport backed by a blocking queue of wire buffers.
 */
public interface MessageChannel extends BlockingQueue<WireBuffer> {

    public void enable();

    /**
     * In ChannelMessageQueue, returns false without queuing while disabled, and throws IOException
     * if interrupted while waiting.
     */
    public boolean sendMessage(CommMessage message) throws IOException;

    public boolean sendBuffered(WireBuffer msg) throws IOException;

    public void disable();

    public void enqueueMessage(CommMessage message) throws IOException;

}
