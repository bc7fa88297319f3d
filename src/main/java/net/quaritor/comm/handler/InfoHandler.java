/*
 * Reacts to a device-info request by posting the SEND_DEVICE_INFO action on the MessageBus instead
 * of replying itself.
 */
package net.quaritor.comm.handler;

import com.google.inject.Inject;

import net.quaritor.comm.InfoMessage;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

/**
 * Answers the server's request for the device info (type 81) by sending it again.
 */
public class InfoHandler extends MessageHandlerBase<InfoMessage> {
    private final MessageBus messageBus;

    @Inject
    public InfoHandler(MessageChannel messageChannel, LogDispatcher logger, MessageBus messageBus) {
        super(messageChannel, logger);
        this.messageBus = messageBus;
    }

    @Override
    public void process(InfoMessage message) {
        // The message's contents are never read, because its arrival alone triggers the post; each
        // request posts one action and dispatches nothing back.
        messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.SEND_DEVICE_INFO"));
    }
}
