/*
 * Receives log-event messages and records them in the EventJournal. receive takes an EventMessage
 * parcel from the message extras under EventJournal.MESSAGE_KEY and ignores messages that carry
 * none. dispatchEvent then picks the journal method from the event type.
 */
package net.quaritor.mobicontrol.event;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@Subscribe(@ActionFilter(value = "net.quaritor.mobicontrol.ADD_LOG_EVENT"))
public class AddLogEventReceiver implements MessageReceiver {

    @NotNull
    private final EventJournal journal;
    @NotNull
    private final LogDispatcher logger;

    @Inject
    public AddLogEventReceiver(@NotNull EventJournal journal, @NotNull LogDispatcher logger) {
        this.journal = journal;
        this.logger = logger;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        EventMessage eventMessage = (EventMessage) message.getExtras().getParcelable(EventJournal.MESSAGE_KEY);
        if(eventMessage != null) {
            dispatchEvent(eventMessage);
        }
    }

    /**
     * Only the text is passed on. The journal stamps its own current time and time zone, so the
     * sender's timestamp is not kept. Types other than the three log levels go to the diagnostic
     * logger instead of the journal.
     */
    private void dispatchEvent(EventMessage eventMessage) {
        EventType eventType = eventMessage.getType();
        switch (eventType) {
            case EVENT_LOG_INFO:
                journal.logInfo(eventMessage.getMessage());
                break;
            case EVENT_LOG_WARNING:
                journal.logWarning(eventMessage.getMessage());
                break;
            case EVENT_LOG_ERROR:
                journal.logError(eventMessage.getMessage());
                break;
            default:
                logger.errorf("Unsupported event log type! Event[%s] Type[%s]", eventMessage.getMessage(), eventType);
                break;
        }
    }

}
