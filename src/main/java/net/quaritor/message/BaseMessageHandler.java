/*
 * Base for inbound message handlers. Each subclass implements handle and shares a logger and an
 * outgoing channel that are fixed at construction. sendReply sends the request back as its own
 * reply, but only when the request asks for one. reportData reads a usage record from the start of
 * a message, records it in a collection engine, and then replies.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.datacollection.DataCollectionEngine;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public abstract class BaseMessageHandler {
	private final LogDispatcher logger;
	private final MessageChannel outgoingConnection;

	BaseMessageHandler(LogDispatcher logger, MessageChannel outgoingConnection) {
		Preconditions.checkNotNull(logger, "logger parameter can't be null.");
		Preconditions.checkNotNull(outgoingConnection, "outgoingConnection parameter can't be null.");

		this.logger = logger;
		this.outgoingConnection = outgoingConnection;
	}

	protected void send(Message2 message) throws IOException {
		outgoingConnection.sendMessage(message);
	}

	protected void sendReply(Message2 request) throws IOException {
		// The request is reset before the needsReply check, so the reset happens whether or not a
		// reply goes out.
		request.reset();

		if (!request.needsReply()) {
			return;
		}
		request.markReplied();
		outgoingConnection.sendMessage(request);
	}

	protected LogDispatcher getLogger() {
		return logger;
	}

	protected void reportData(DataCollectionEngine engine, Message2 message, boolean readCount) throws IOException {
		WireBuffer buf = message.getBuffer();
		buf.setPosition(0);
		int id = buf.readInt();
		long time = buf.readLong();
		// Layout read from position 0 is an int id, a long time and a skipped int, then an
		// optional int count. When readCount is false, the count is recorded as 0.
		buf.readInt();
		engine.recordUsage(id, (readCount) ? buf.readInt() : 0, time);
		sendReply(message);
	}

	public abstract void handle(Message2 message) throws IOException;
}
