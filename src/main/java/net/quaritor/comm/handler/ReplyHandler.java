/*
 * Turns the state code of a ReplyMessage into a SyncResult and posts it on the MessageBus as an
 * ERROR_MESSAGE_RECEIVED bundle. When the result calls for it, the handler also raises DISCONNECT
 * on the StateMachine.
 */
package net.quaritor.comm.handler;

import com.google.inject.Inject;

import net.quaritor.comm.ReplyMessage;
import net.quaritor.message.SyncResult;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.statemachine.StateEvent;
import net.quaritor.statemachine.StateMachine;

/**
 * Handles the server's answer to a report of the agent, such as the feature status (type 24): its
 * message state is the sync result, which goes out as ERROR_MESSAGE_RECEIVED (code 0 when the
 * report was accepted). A result that requires it ends the connection.
 */
public class ReplyHandler extends MessageHandlerBase<ReplyMessage> {
    private final MessageBus messageBus;
    private final StateMachine stateMachine;

    @Inject
    public ReplyHandler(MessageChannel messageChannel, LogDispatcher logger, MessageBus messageBus, StateMachine stateMachine) {
        super(messageChannel, logger);
        this.messageBus = messageBus;
        this.stateMachine = stateMachine;
    }

    @Override
    public void process(ReplyMessage message) {
        // The message state is read as a sync result code, and getMeaning gives the text logged
        // below.
        SyncResult result = SyncResult.getErrorFromCode(message.getMessageState());
        getLogger().infof("[ReplyHandler][process] result: %s", result.getMeaning());
        // Posted for every result, success included, and before any DISCONNECT event is raised, so
        // the outcome goes out even when the connection is then ended.
        messageBus.postMessage(new Message2(SessionHandler.ERROR_MESSAGE_RECEIVED, null, result.toBundle()));
        if (result.shouldDisconnect()) {
            stateMachine.handleEvent(StateEvent.DISCONNECT);
        }
    }
}
