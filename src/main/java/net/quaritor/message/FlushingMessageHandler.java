/*
 * Handles a message by rewinding its buffer and then sending the message back as its reply, if it
 * asks for one.
 */
package net.quaritor.message;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class FlushingMessageHandler extends BaseMessageHandler {
	@Inject
	FlushingMessageHandler(MessageChannel outgoingConnection, LogDispatcher logger) {
		super(logger, outgoingConnection);
	}

	@Override
	public void handle(Message2 message) throws IOException {
		WireBuffer buf = message.getBuffer();
		// The rewind happens before sendReply resets the message.
		buf.rewind();
		sendReply(message);
	}
}
