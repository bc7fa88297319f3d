/*
 * Keeps an in-memory, newest-first list of log events and notifies registered listeners whenever
 * one is added. Every log method funnels into addEvent, which stamps the current time with the
 * zone from TimeSyncSettings2, prepends the entry, trims the oldest entries and then calls each
 * listener. The message list is guarded by the journal's own monitor and the listener set by its
 * own monitor. This lets listeners be added or removed while events are being logged.
 */
package net.quaritor.mobicontrol.event;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.timesync.TimeSyncSettings2;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class EventJournal {

    public static final String MESSAGE_KEY = "message";

    private static final int MAX_ENTRIES = 2000;
    private final Context context;
    private final List<EventMessage> messages;
    private final Set<EventJournalListener> listeners;
    private final TimeSyncSettings2 timeZoneSource;

    @Inject
    public EventJournal(@NotNull final Context context, @NotNull final TimeSyncSettings2 timeZoneSource) {
        this.context = context;
        this.timeZoneSource = timeZoneSource;
        messages = new LinkedList<>();
        listeners = new HashSet<>();
    }

    public void logError(final String message) {
        addEvent(EventType.EVENT_LOG_ERROR, message);
    }

    public void logInfo(final String message) {
        addEvent(EventType.EVENT_LOG_INFO, message);
    }

    /**
     * The int overloads treat the argument as a string resource id and resolve it through the
     * Context.
     */
    public void logError(final int id) {
        addEvent(EventType.EVENT_LOG_ERROR, context.getString(id));
    }

    public void logInfo(final int id) {
        addEvent(EventType.EVENT_LOG_INFO, context.getString(id));
    }

    public void logWarning(final String message) {
        addEvent(EventType.EVENT_LOG_WARNING, message);
    }

    public void logWarning(final int id) {
        addEvent(EventType.EVENT_LOG_WARNING, context.getString(id));
    }

    /**
     * The resource format string is filled with args and then logged as a plain error.
     */
    public void logFormattedError(int formatId, Object ... args) {
        logError(context.getResources().getString(formatId, args));
    }

    public void logFormattedInfo(int formatId, Object ... args) {
        logInfo(context.getResources().getString(formatId, args));
    }

    public void logFormattedWarning(int formatId, Object ... args) {
        logWarning(context.getResources().getString(formatId, args));
    }

    private synchronized void addEvent(final EventType errorType, final String message) {
        EventMessage em = new EventMessage(errorType, new Date(), timeZoneSource.getTimeZone(), message);
        messages.add(0, em);
        // New entries go in at index 0, so the tail holds the oldest. Those are removed one at a
        // time while the last index exceeds MAX_ENTRIES.
        for (int nextItemToRemove = messages.size() - 1; nextItemToRemove > MAX_ENTRIES; nextItemToRemove = messages.size() - 1) {
            messages.remove(nextItemToRemove);
        }
        // Listeners are notified from a copy, so they may add or remove themselves inside
        // journalChanged. Notification still happens while the journal's monitor is held.
        final Set<EventJournalListener> snapshot;
        synchronized (listeners) {
            snapshot = new HashSet<>(listeners);
        }
        for (EventJournalListener listener : snapshot) {
            if (listener != null) {
                listener.journalChanged();
            }
        }
    }

    public synchronized int getCount() {
        return messages.size();
    }

    /**
     * Index 0 is the newest event.
     */
    public synchronized EventMessage getEvent(int i) {
        return messages.get(i);
    }

    /**
     * Returns a copy, so callers can iterate over it without holding the journal's monitor.
     */
    public synchronized List<EventMessage> getEvents() {
        return new LinkedList<>(messages);
    }

    public void addListener(EventJournalListener listener) {
        Preconditions.checkNotNull(listener, "listener parameter can't be null.");

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventJournalListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
