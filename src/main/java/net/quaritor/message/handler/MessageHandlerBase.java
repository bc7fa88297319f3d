/*
 * Shared base for the message handlers, holding the outgoing channel, the logger and the connected
 * state. dispatch turns a received message into a reply and then calls send; send and onMessage
 * forward to the channel only while connected, and otherwise log and drop without throwing.
 */
package net.quaritor.message.handler;

import java.io.IOException;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.lbs.LocationClient;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.pocketcomm.PocketCommCallback;

public abstract class MessageHandlerBase<T extends CommMessage> implements PocketCommCallback, LocationClient<T> {

	static final long KILOBYTE = 1024;
	/**
	 * Block size in bytes, used by the file transfer handlers for offsets and block counts.
	 */
	static final int BLOCK_SIZE = 8192;

	/**
	 * Set by onConnected and cleared by onDisconnected; subclasses overriding onDisconnected call
	 * super to keep it in step.
	 */
	private boolean connected;
	private final MessageChannel messageSender;
	private final LogDispatcher logger;

	public MessageHandlerBase(final MessageChannel messageSender, final LogDispatcher logger) {
		this.messageSender = messageSender;
		this.logger = logger;
	}

	@Override
	public void onConnected() {
		connected = true;
	}
	
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void onDisconnected() {
		connected = false;
	}
	
	public LogDispatcher getLogger() {
		return logger;
	}

	@Override
	public void dispatch(final CommMessage message) throws MessageException {
		message.prepareReply();
		send(message);
	}

	@Override
	public void send(final CommMessage message) throws MessageException {
		if (connected) {
			try {
				messageSender.sendMessage(message);
			} catch (IOException e) {
				// IO failures are wrapped so callers only see MessageException.
				throw new MessageException(e);
			}
		} else {
			logger.errorf("[sendMessage]connection to ds is not available at the moment source[%s]", this.toString());
		}
	}
	
	@Override
	public String toString() {
		return "MessageHandlerBase{}";
	}

	@Override
	public void onMessage(final WireBuffer buffer) throws IOException {
		if (connected) {
			// Raw buffers go out through sendBuffered, not as messages.
			messageSender.sendBuffered(buffer);
		} else {
			logger.errorf("[sendBuffer]connection to ds is not available at the moment source[%s]", this.toString());
		}
	}

	@Override
	public void onClose() {
		//NO OP
	}

}
