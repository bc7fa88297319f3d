/*
 * Repeating reminder driven by AlarmManager. `scheduleNextCheck` arms a one-shot broadcast with
 * the NAGGER action. When that broadcast arrives, `onReceive` asks PendingActionManager to remind
 * the user, arms the next alarm and stores the interval. The interval drops by one minute after
 * each arming, from 15 minutes to a 3-minute floor, and returns to 15 minutes whenever nothing is
 * pending. The interval lives in annoyInterval between runs and is kept under the
 * policy/nagging_interval key, so a new instance resumes it.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;

public class Nagger extends BroadcastReceiver
{

    /**
     * The same action string is used by the scheduling intent and by getIntentFilter, so the alarm
     * broadcast reaches a receiver registered with that filter.
     */
    private static final String NAGGER_ACTION = "net.quaritor.mobicontrol.policy.messagebus.NAGGER";
    private static final String POLICY_CHECK = "policy";
    /**
     * Intervals are in milliseconds because they are added to SystemClock.elapsedRealtime(). For
     * example, 15 * 60000 = 900000 ms.
     */
    static final int ONE_MINUTE = 60 * 1000;
    @ApiMarker
    static final int INITIAL_INTERVAL = 15 * ONE_MINUTE;
    @ApiMarker
    static final int DECREASE_INTERVAL = ONE_MINUTE;
    @ApiMarker
    static final int MINIMUM_INTERVAL = 3 * ONE_MINUTE;
    @ApiMarker
    static final String NAGGING_INTERVAL = "nagging_interval";

    private final AlarmManager alarmManager;
    private final LogDispatcher logger;
    private final PendingActionManager pendingActionManager;
    private final SettingsStorage settingsStorage;

    private final Intent schedulingIntent;
    private PendingIntent pendingIntent;
    /**
     * Zero means not yet loaded; scheduleNextCheck then reads the value from storage.
     */
    private int annoyInterval;
    /**
     * Tracks whether pendingIntent holds an armed alarm that cancel should remove.
     */
    private boolean isPendingIntentActive = false;

    @Inject
    public Nagger(AlarmManager alarmManager, PendingActionManager pendingActionManager, LogDispatcher logger,
            SettingsStorage settingsStorage)
    {
        Preconditions.checkNotNull(pendingActionManager, "pendingActionManager parameter can't be null.");
        Preconditions.checkNotNull(alarmManager, "alarmManager parameter can't be null.");
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");
        Preconditions.checkNotNull(settingsStorage, "settingsStorage parameter can't be null.");

        this.alarmManager = alarmManager;
        this.pendingActionManager = pendingActionManager;
        this.logger = logger;
        this.settingsStorage = settingsStorage;
        schedulingIntent = new Intent(NAGGER_ACTION);
    }

    private int getAnnoyInterval()
    {
        // Falls back to INITIAL_INTERVAL when no integer is stored, e.g. on the first run.
        annoyInterval = settingsStorage.getValue(StorageKey.create(POLICY_CHECK, NAGGING_INTERVAL)).getInteger().or(INITIAL_INTERVAL);
        logger.debug("[Nagger][getAnnoyInterval]loaded interval: " + annoyInterval);
        return annoyInterval;
    }

    @Override
    public void onReceive(Context context, Intent backgroundCheckIntent)
    {
        // Runs first so that an empty action list resets the interval to 15 minutes before the
        // next alarm is armed.
        requestUserAction();

        logger.debug("[Nagger][onReceive]Scheduling next run for " + getClass().getName());
        scheduleNextCheck(context);
        logger.debug("[Nagger][onReceive]Saving interval: " + annoyInterval);
        // Stores the value already decreased by scheduleNextCheck. For example, an alarm armed for
        // 15 minutes saves 14 minutes.
        settingsStorage.setValue(StorageKey.create(POLICY_CHECK, NAGGING_INTERVAL), StorageValue.ofInt(annoyInterval));
    }

    private void requestUserAction()
    {

        if (pendingActionManager.getAll().isEmpty())
        {
            logger.debug("[Nagger][requestUserAction]No actions pending.");
            // The alarm is still rearmed by onReceive, so checks continue every 15 minutes while
            // nothing is pending.
            annoyInterval = INITIAL_INTERVAL;
        }
        else
        {
            pendingActionManager.remindUser();
        }
    }

    // Shortens the reminder interval by a minute per run, never going below the minimum.
    @ApiMarker
    private void decreaseInterval()
    {
        // Example: 4 minutes becomes 3. Then 3 would become 2 and is lifted back to the 3-minute
        // floor, so the interval settles at 3 minutes.
        if (annoyInterval > ONE_MINUTE)
        {
            annoyInterval -= ONE_MINUTE;
            if (annoyInterval < MINIMUM_INTERVAL)
            {
                annoyInterval = MINIMUM_INTERVAL;
            }
        }
        else
        {
            annoyInterval = MINIMUM_INTERVAL;
        }
    }

    public void scheduleNextCheck(final Context context)
    {
        // Only the first call on a fresh instance reads storage. Later calls use the value
        // decreased by the previous run.
        if (annoyInterval == 0)
        {
            annoyInterval = getAnnoyInterval();
        }
        logger.debugf("[Nagger][scheduleNextCheck]Setting up a new reminding event in %d minutes", annoyInterval / ONE_MINUTE);
        // Request code 0 and the fixed intent give the same PendingIntent identity each time.
        // FLAG_CANCEL_CURRENT replaces any earlier one, and FLAG_ONE_SHOT lets it fire once, so
        // onReceive must rearm it.
        pendingIntent = PendingIntent.getBroadcast(context, 0, schedulingIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        // ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the device;
        // an alarm due during sleep fires at the next wake.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + annoyInterval, pendingIntent);
        isPendingIntentActive = Optional.fromNullable(pendingIntent).isPresent();
        // The decrease comes after arming, so the alarm just set uses the old value and the next
        // one uses the shorter value.
        decreaseInterval();
    }

    public static IntentFilter getIntentFilter()
    {
        // The intent carries no category, and category matching only rejects intents whose
        // categories are missing from the filter, so the added category does not stop the alarm
        // broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NAGGER_ACTION);
        intentFilter.addCategory("net.quaritor.mobicontrol");
        return intentFilter;
    }

    public void cancel()
    {
        // The guard keeps cancel a no-op while this instance has armed no alarm and pendingIntent
        // is still null.
        if (isPendingIntentActive)
        {
            alarmManager.cancel(pendingIntent);
            isPendingIntentActive = false;
        }
        logger.debug("[Nagger][cancel] alarm cancelled");
    }

}
