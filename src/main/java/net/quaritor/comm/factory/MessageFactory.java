package net.quaritor.comm.factory;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * An implementation may return a fresh message per call or one shared instance.
 */
public interface MessageFactory {
    /**
     * Provides a {@link CommMessage}.
     *
     * @param logger The logger instance to be passed into the newly created CommMessage.
     * @return A {@link CommMessage}.
     */
    CommMessage createMessage(LogDispatcher logger);
}
