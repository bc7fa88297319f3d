/*
 * Echoes every message straight back: process only calls dispatch, which prepares the reply and
 * sends it while connected.
 */
package net.quaritor.message.handler;

import com.google.inject.Inject;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class PassThroughHandler extends MessageHandlerBase<CommMessage> {

	@Inject
	public PassThroughHandler(final MessageChannel messageChannel, final LogDispatcher logger) {
		super(messageChannel, logger);		
	}

	@Override
	public void process(final CommMessage message) throws MessageException {
		dispatch(message);
	}

}
