/*
 * Handles remote control requests by running at most one session, created through
 * PocketCommProcessorFactory. A request either takes over the session slot or is answered as busy;
 * when it is accepted, the payload's options are passed to the new session and their results are
 * returned in the reply. Later buffers reach the session through forwardToSession, and a
 * disconnect or close resets it.
 */
package net.quaritor.message.handler;

import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.message.ProviderCommMessage;
import net.quaritor.message.RemoteControlFlag;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.pocketcomm.PocketCommProcessor;
import net.quaritor.pocketcomm.PocketCommProcessorFactory;

public class IncomingMessageProcessor extends MessageHandlerBase<ProviderCommMessage>  {
	
	/**
	 * Static, so it is shared by every instance; a busy reply carries this id back.
	 */
	private static String lastSessionId;
	private PocketCommProcessor remoteSession;
	private boolean sessionActive = false;
	private final PocketCommProcessorFactory sessionFactory;
	private final AgentConfiguration rcConfig;
	private final SettingsStorage deviceInfo;

	@Inject
	public IncomingMessageProcessor(final MessageChannel messageChannel,
			final LogDispatcher logger, final PocketCommProcessorFactory sessionFactory,
			final AgentConfiguration rcConfig,
			final SettingsStorage deviceInfo) {
		super(messageChannel, logger);
		this.sessionFactory = sessionFactory;
		this.rcConfig = rcConfig;
		this.deviceInfo = deviceInfo;
	}

	public SettingsStorage getDeviceInfo() {
		return deviceInfo;
	}

	private void startRemoteControl() {
		if (sessionActive ) {
			stopRemoteControl();
			// The existing session is reset before the exception, so the slot is left empty.
			throw new IllegalStateException("rcEngine is not able to manage more than one connection");
		} 
		
		// This handler is passed to the factory; its inherited onMessage sends buffers over the
		// channel only while connected.
		remoteSession = sessionFactory.create(this, rcConfig, getLogger(), getDeviceInfo());
		remoteSession.isReady();
		sessionActive = true;		
	}
	
	private synchronized void stopRemoteControl() {
		getLogger().debug("[IncomingMessageProcessor][stopRemoteControl]");
		if (sessionActive) {
			remoteSession.reset();
			sessionActive = false;
		}
	}

	public void forwardToSession(final WireBuffer buffer) throws IOException {
		// Buffers that arrive with no active session are dropped silently.
		if (sessionActive) {
			remoteSession.process(buffer);
		}
	}
	
	private void processRequest(final ProviderCommMessage message) throws MessageException, IOException {
		boolean isReadyToStartNewSession = true;
		if (sessionActive && !remoteSession.isDone()) {
			// The force flag replaces a running session; without it the request is marked busy and
			// carries the last accepted session id back.
			if (message.hasFlag(RemoteControlFlag.RCF_FORCE_RC)) {
				stopRemoteControl();
				getLogger().info("Stopping active RC session, and starting the new one");
			} else {
				message.markBusy();
				message.setSessionId(lastSessionId);
				isReadyToStartNewSession = false;
			}
		}
		
		if (isReadyToStartNewSession) {
			// Remembered so later busy replies can name the session that holds the slot.
			lastSessionId = message.getSessionId();
			message.markAccepted();
			startRemoteControl();
	    
			WireBuffer buffer = message.getPayload();	
			if (buffer != null) {
				final WireBuffer responseBuffer = new WireBuffer();
				// Each entry is an option byte followed by its data; a zero option ends the list
				while (buffer.remaining() > 0) {
					byte opt = buffer.readRawByte();
					if (opt == 0) {
						break;
					}
					WireBuffer data = buffer.cloneBuffer();
					// Each option is handled with a copy of the remaining payload, and the
					// response repeats the option byte, then the int result code, then that data.
					int resultCode = remoteSession.processPayload(opt, data);
					responseBuffer.writeByte(opt);
					responseBuffer.writeInt(resultCode);
					responseBuffer.writeBuffer(data);
				}
				message.setResponsePayload(responseBuffer);
			}
		}

		// Sent directly rather than through dispatch, whether the request was accepted or busy.
		send(message);
	}

	@Override
	public void process(final ProviderCommMessage message) throws MessageException {
		try {
			processRequest(message);
		} catch (IOException e) {
			throw new MessageException(e);
		}			
	}

	@Override
	public void onDisconnected() {
		super.onDisconnected();
		stopRemoteControl();
	}	

	@Override
	public void onClose() {
		// Close also resets the session but leaves the connected flag untouched.
		stopRemoteControl();
	}
	
}
