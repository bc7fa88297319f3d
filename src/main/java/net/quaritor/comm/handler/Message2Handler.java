/*
 * Routes a Message2 to a handler for its event: HandlerFactory picks the handler for the message,
 * and that handler then runs synchronously inside process.
 */
package net.quaritor.comm.handler;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.message.BaseMessageHandler;
import net.quaritor.message.HandlerFactory;
import net.quaritor.message.Message2;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageException;

/**
 * Passes a data report message (type 33) to the handler registered for its event type.
 */
public class Message2Handler extends MessageHandlerBase<Message2> {
    private final HandlerFactory handlerFactory;

    @Inject
    public Message2Handler(MessageChannel messageChannel, LogDispatcher logger, HandlerFactory handlerFactory) {
        super(messageChannel, logger);
        this.handlerFactory = handlerFactory;
    }

    @Override
    public void process(Message2 message) throws MessageException {
        BaseMessageHandler handler = handlerFactory.createHandler(message);
        // A null from the factory means no handler fits this event type, so the message is logged
        // and dropped without an error.
        if (handler == null) {
            getLogger().warningf("[Message2Handler][process] no handler for event %s", message.getEventType());
            return;
        }
        // An IOException from the handler is wrapped in MessageException, the one checked
        // exception process may throw; unchecked exceptions pass through.
        try {
            handler.handle(message);
        } catch (IOException e) {
            throw new MessageException(e);
        }
    }
}
