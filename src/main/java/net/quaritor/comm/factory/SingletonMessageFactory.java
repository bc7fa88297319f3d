package net.quaritor.comm.factory;

import com.google.inject.Inject;

import net.quaritor.message.CommMessage;
import net.quaritor.message.ProviderCommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A message factory that returns the same {@link ProviderCommMessage} instance on every call.
 */
public class SingletonMessageFactory implements MessageFactory {

    private final ProviderCommMessage message;

    @Inject
    public SingletonMessageFactory(LogDispatcher logger) {
        this.message = new ProviderCommMessage(logger);
    }

    @Override
    public CommMessage createMessage(LogDispatcher logger) {
        // The logger argument is ignored, and every caller gets the same instance, so state set by
        // one caller is seen by all.
        return this.message;
    }
}
