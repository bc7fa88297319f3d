/*
 * Singleton zero-capacity handoff queue, where each put waits for a matching take.
 */
package net.quaritor.messaging;

import com.google.inject.Singleton;

import java.util.concurrent.SynchronousQueue;

import net.quaritor.crypto.WireBuffer;

@Singleton
public class SynchronousMessageQueue extends SynchronousQueue<WireBuffer> implements MessageQueue {

}
