/*
 * Sends a message when the pending action runs. The destination and action come from a
 * PendingActionMessage annotation on the concrete class, and the fragment's arguments travel as
 * the payload. onCreate fills the injected fields. executePendingAction then reads the annotation
 * and dispatches through the message bus. If the annotation is missing, it only logs an error.
 */
package net.quaritor.mobicontrol.pendingaction.fragment;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class MessagePendingActionFragment extends PendingActionFragment {

    @Inject
    private LogDispatcher logger;
    @Inject
    private MessageBus commandDispatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The logger and the message bus used by executePendingAction are set only by this call.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    protected void executePendingAction() {
        // getClass() is the runtime subclass, so the annotation is read from the concrete
        // fragment, not from this class.
        PendingActionMessage pendingActionMessage = getClass().getAnnotation(PendingActionMessage.class);
        if (pendingActionMessage == null) {
            logger.errorf("[MessagePendingActionFragment][sendMessage] Message is not configured for %s", getClass().getCanonicalName());
            return;
        }

        Message2 message2 = Message2.create(pendingActionMessage.destination(), pendingActionMessage.action(), getArguments());
        commandDispatcher.sendMessage(message2);
    }
}
