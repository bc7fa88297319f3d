/*
 * Builds a new ScheduledCommMessage on each call, all sharing the injected SnapshotSession.
 * createMessage goes through newScheduledMessage, which callers can use directly when they need
 * the concrete ScheduledCommMessage type instead of CommMessage.
 */
package net.quaritor.comm.factory;

import com.google.inject.Inject;

import net.quaritor.message.CommMessage;
import net.quaritor.message.ScheduledCommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;

public class ScheduledMessageFactory implements MessageFactory {

    private final SnapshotSession snapshotSession;

    @Override
    public CommMessage createMessage(LogDispatcher logger) {
        return newScheduledMessage(logger);
    }

    @Inject
    public ScheduledMessageFactory(SnapshotSession snapshotSession) {
        this.snapshotSession = snapshotSession;
    }

    public ScheduledCommMessage newScheduledMessage(LogDispatcher logger) {
        return new ScheduledCommMessage(logger, snapshotSession);
    }
}
