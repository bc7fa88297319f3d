/*
 * Handles a ConfigMessage by passing its parsed parameters to ConnectionConfig and then
 * dispatching the message through the base handler.
 */
package net.quaritor.comm.handler;

import com.google.inject.Inject;

import net.quaritor.comm.ConfigMessage;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageException;

/**
 * Applies the connection settings the server sends (type 21) and acknowledges them.
 */
public class ConfigHandler extends MessageHandlerBase<ConfigMessage> {
    private final ConnectionConfig connectionConfig;

    @Inject
    public ConfigHandler(MessageChannel messageChannel, LogDispatcher logger, ConnectionConfig connectionConfig) {
        super(messageChannel, logger);
        this.connectionConfig = connectionConfig;
    }

    @Override
    public void process(ConfigMessage message) throws MessageException {
        connectionConfig.applyConfig(message.getParameters());
        // Runs only after applyConfig returns; if applying throws, the exception propagates and
        // the message is not dispatched.
        dispatch(message);
    }
}
