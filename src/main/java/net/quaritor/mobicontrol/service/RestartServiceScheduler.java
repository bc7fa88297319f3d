/*
 * On the startup lifecycle message, registers a repeating alarm that starts the agent's own
 * service through its START_SERVICE intent. The alarm fires first right away and then every
 * REPEAT_INTERVAL_MS. Scheduling again with an equal intent replaces the earlier alarm, so
 * repeated startup messages keep a single schedule.
 */
package net.quaritor.mobicontrol.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Maintains alarm that will start the agent every REPEAT_INTERVAL_MS milliseconds
 */
@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.startup"))
public class RestartServiceScheduler implements MessageReceiver {
    /**
     * Passed to setRepeating as the interval in milliseconds: 5 × 60 × 1000.
     */
    private static final int REPEAT_INTERVAL_MS = 300000; // 5 min
    private final AlarmManager alarmManager;
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public RestartServiceScheduler(@NotNull AlarmManager alarmManager, @NotNull Context context, @NotNull LogDispatcher logger) {
        this.alarmManager = alarmManager;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public void receive(Message2 message2) throws MessageException {
        logger.debug("[RestartServiceListener][receive] - begin");

        Intent intent = new Intent(this.context.getPackageName() + ".START_SERVICE");
        intent.setPackage(this.context.getPackageName());
        // Request code 0 plus this intent identify the PendingIntent. FLAG_CANCEL_CURRENT cancels
        // any existing matching one before creating a new one.
        PendingIntent pendingIntent = PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // ELAPSED_REALTIME counts time since boot and does not wake the device, so a due alarm is
        // delivered the next time the device is awake. The first trigger is the current time.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                REPEAT_INTERVAL_MS, pendingIntent);

        logger.debug("[RestartServiceListener][receive] - end");
    }
}
