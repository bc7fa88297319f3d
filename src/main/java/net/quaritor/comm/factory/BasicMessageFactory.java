/*
 * Hands out a new StatusCommMessage bound to the caller's logger on each call; it needs nothing
 * else.
 */
package net.quaritor.comm.factory;

import net.quaritor.message.CommMessage;
import net.quaritor.message.StatusCommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class BasicMessageFactory implements MessageFactory {
	@Override
	public CommMessage createMessage(LogDispatcher logger) {
		return new StatusCommMessage(logger);
	}
}
