/*
 * Handles a message by doing nothing except replying, and only when the message asks for a reply.
 * The reply is the message itself, marked as replied and sent back.
 */
package net.quaritor.message;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;

class SimpleMessageHandler extends BaseMessageHandler {
	@Inject
	SimpleMessageHandler(MessageChannel outgoingConnection, LogDispatcher logger) {
		super(logger, outgoingConnection);
	}	

	@Override
	public void handle(Message2 message) throws IOException {
		sendReply(message);
	}
}
