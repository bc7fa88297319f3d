/*
 * Picks the handler for an incoming message by looking up its event type in an injected map of
 * handler classes, then asking the Guice injector for an instance of that class.
 */
package net.quaritor.message;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Map;

public class HandlerFactory {
	private final Injector injector;
	private final Map<ConnectionEvent, Class<? extends BaseMessageHandler>> handlerClasses;

	@Inject
	public HandlerFactory(Injector injector,
			Map<ConnectionEvent, Class<? extends BaseMessageHandler>> handlerClasses) {
		this.injector = injector;
		this.handlerClasses = handlerClasses;
	}

	public BaseMessageHandler createHandler(Message2 message) {
		Class<? extends BaseMessageHandler> clazz = handlerClasses.get(message.getEventType());

		if (clazz == null) {
			// An event type with no mapped class gives null, so callers must check the result
			// before calling handle.
			return null;
		}

		return injector.getInstance(clazz);
	}
}
