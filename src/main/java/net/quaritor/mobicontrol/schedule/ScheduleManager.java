/*
 * Keeps schedule entries by id and drives each one through alarms. add sets an alarm at
 * getNextTime, and the alarm's broadcast comes back to a receiver registered at runtime, which
 * passes the id from the intent data to onAlarm. onAlarm calls the listener, then either sets the
 * next alarm or removes the entry.
 */
package net.quaritor.mobicontrol.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Runs schedules through the AlarmManager, so that a run wakes the device: each registered
 * schedule has one alarm at its next run time. When the alarm goes off, the listener's
 * {@link ScheduleListener#onSchedule()} is called and the next alarm is set, until the schedule has
 * no further run; it is then removed.
 */
@Singleton
public class ScheduleManager {

    /**
     * Alarm intents carry this action and a schedule:<id> data URI; the receiver's filter matches
     * both, and the id travels in the URI.
     */
    static final String ACTION_ALARM = "net.quaritor.mobicontrol.schedule.ALARM";
    private static final String SCHEME = "schedule";

    private final Context context;
    private final AlarmManager alarmManager;
    private final Clock clock;
    private final LogDispatcher logger;
    private final Map<String, Entry> entries = new HashMap<String, Entry>();
    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAlarm(intent.getData().getSchemeSpecificPart());
        }
    };
    /**
     * Set on the first add that gets past the activity check; only this flag stops the receiver
     * from being registered twice.
     */
    private boolean receiverRegistered;

    @Inject
    public ScheduleManager(@NotNull Context context, @NotNull AlarmManager alarmManager, @NotNull Clock clock, @NotNull LogDispatcher logger) {
        this.context = context;
        this.alarmManager = alarmManager;
        this.clock = clock;
        this.logger = logger;
    }

    /**
     * Registers the schedule, replacing one under the same id. A schedule that has no run after
     * now is not registered.
     */
    public synchronized void add(@NotNull Schedule schedule, @NotNull ScheduleListener listener) {
        // Removing first cancels the old alarm and sends onRemove to the replaced schedule's
        // listener, even when the new schedule then turns out to be inactive.
        remove(schedule.getId());
        final long now = clock.currentTimeMillis();
        if (!schedule.isActive(now)) {
            logger.warningf("[ScheduleManager][add] %s has no run after %s, not added", schedule, now);
            return;
        }
        if (!receiverRegistered) {
            final IntentFilter filter = new IntentFilter(ACTION_ALARM);
            filter.addDataScheme(SCHEME);
            context.registerReceiver(alarmReceiver, filter);
            receiverRegistered = true;
        }
        final Entry entry = new Entry(schedule, listener);
        entries.put(schedule.getId(), entry);
        setAlarm(entry, now);
    }

    /**
     * Cancels the schedule's alarm and tells its listener; an unknown id is ignored.
     */
    public synchronized void remove(@NotNull String id) {
        final Entry entry = entries.remove(id);
        if (entry != null) {
            // Cancelling needs a PendingIntent that matches the one set, so createIntent rebuilds
            // it with the same action, data, package and request code.
            alarmManager.cancel(createIntent(id));
            entry.listener.onRemove();
        }
    }

    public synchronized boolean contains(@NotNull String id) {
        return entries.containsKey(id);
    }

    private synchronized void onAlarm(String id) {
        final Entry entry = entries.get(id);
        if (entry == null) {
            return;
        }
        logger.debugf("[ScheduleManager][onAlarm] running %s", entry.schedule);
        // The lock is held here, so a listener that calls add or remove re-enters it on the same
        // thread.
        entry.listener.onSchedule();
        final long now = clock.currentTimeMillis();
        // The listener may have removed or replaced its own schedule.
        if (entries.get(id) == entry) {
            if (entry.schedule.isRecurring() && entry.schedule.isActive(now)) {
                setAlarm(entry, now);
            } else {
                // Ends the schedule after a one-shot run or its last run, and tells the listener
                // through onRemove.
                remove(id);
            }
        }
    }

    private void setAlarm(Entry entry, long now) {
        final long nextTime = entry.schedule.getNextTime(now);
        logger.debugf("[ScheduleManager][setAlarm] %s next at %s", entry.schedule.getId(), nextTime);
        // RTC_WAKEUP counts in wall-clock time and wakes the device; setting again for the same id
        // replaces the pending alarm, because the PendingIntent matches.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, createIntent(entry.schedule.getId()));
    }

    private PendingIntent createIntent(String id) {
        final Intent intent = new Intent(ACTION_ALARM, Uri.fromParts(SCHEME, id, null));
        intent.setPackage(context.getPackageName());
        // The id's hash is the request code; ids that share a hash still get separate intents,
        // because their data URIs differ.
        return PendingIntent.getBroadcast(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static final class Entry {
        private final Schedule schedule;
        private final ScheduleListener listener;

        Entry(Schedule schedule, ScheduleListener listener) {
            this.schedule = schedule;
            this.listener = listener;
        }
    }
}
