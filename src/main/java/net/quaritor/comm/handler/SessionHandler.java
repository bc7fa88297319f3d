/*
 * Interprets the sync result the server returns for the device info. It posts ENROLLMENT_OK for a
 * finished enrollment, nothing for a plain success, and an ERROR_MESSAGE_RECEIVED bundle for any
 * other code, disconnecting when that result requires it. The action names are public so that
 * other handlers, such as ReplyHandler, post the same ones.
 */
package net.quaritor.comm.handler;

import com.google.inject.Inject;

import net.quaritor.message.ScheduledCommMessage;
import net.quaritor.message.SyncResult;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.statemachine.StateEvent;
import net.quaritor.statemachine.StateMachine;

/**
 * Handles the server's answer to the device info (type 22), whose message state is the sync result.
 * On success the device configuration follows (BaseDeviceConfigHandler makes the device ready), a
 * finished enrollment is told, and any other result goes out as an error; a result that requires it
 * ends the connection.
 */
public class SessionHandler extends MessageHandlerBase<ScheduledCommMessage> {
    public static final String DEVICE_READY = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY";
    public static final String ENROLLMENT_OK = "net.quaritor.mobicontrol.COMMMGR_ENROLLMENT_OK";
    public static final String ERROR_MESSAGE_RECEIVED = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED";

    private final MessageBus messageBus;
    private final StateMachine stateMachine;

    @Inject
    public SessionHandler(MessageChannel messageChannel, LogDispatcher logger, MessageBus messageBus, StateMachine stateMachine) {
        super(messageChannel, logger);
        this.messageBus = messageBus;
        this.stateMachine = stateMachine;
    }

    @Override
    public void process(ScheduledCommMessage message) {
        // Only frames that carry the reply flag are results for the device info; any other type-22
        // frame is logged and ignored without reading its state.
        if (!message.isReplyPrepared()) {
            getLogger().warning("[SessionHandler][process] device info from the server ignored");
            return;
        }
        SyncResult result = SyncResult.getErrorFromCode(message.getMessageState());
        getLogger().infof("[SessionHandler][process] sync result: %s", result.getMeaning());
        // SYNC_RESULT_OK falls through both branches, so a plain success posts nothing here, and
        // an enrollment success never leads to a disconnect.
        if (result == SyncResult.SYNC_ENROLLMENT_OK) {
            messageBus.postMessage(Message2.create(ENROLLMENT_OK));
        } else if (result != SyncResult.SYNC_RESULT_OK) {
            messageBus.postMessage(new Message2(ERROR_MESSAGE_RECEIVED, null, result.toBundle()));
            // Only error results can end the connection, and the error is posted before DISCONNECT
            // is raised.
            if (result.shouldDisconnect()) {
                stateMachine.handleEvent(StateEvent.DISCONNECT);
            }
        }
    }
}
