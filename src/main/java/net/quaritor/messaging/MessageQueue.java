/*
 * Blocking queue of wire buffers that adds no methods of its own.
 */
package net.quaritor.messaging;

import java.util.concurrent.BlockingQueue;

import net.quaritor.crypto.WireBuffer;

public interface MessageQueue extends BlockingQueue<WireBuffer> {
}
