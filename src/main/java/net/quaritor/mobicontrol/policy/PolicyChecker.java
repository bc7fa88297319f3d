/*
 * Base class for policies that are checked on bus messages and on alarms. receive, which runs for
 * the post-startup and password-set messages, registers one broadcast receiver for the policy's
 * action and then checks. Each later alarm broadcast with that action calls check again. check is
 * synchronized: it either resets the scheduler and cancels the pending alarm, or calls
 * addPendingAction and sets a wakeup alarm at the scheduler's next time. The context is
 * field-injected, so check must not run before injection has completed.
 */
package net.quaritor.mobicontrol.policy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a policy when the agent has started, when a password was set and at the times its
 * scheduler gives (an alarm with the policy's action). While the policy is not followed, each check
 * adds the policy's pending action and sets the alarm for the next one.
 */
@Subscribe({
        @ActionFilter("net.quaritor.mobicontrol.lifecycle.post_startup"),
        @ActionFilter("net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET")})
public abstract class PolicyChecker implements Policy2, MessageReceiver {
    private final ModalActivityManager modalActivityManager;
    private final LogDispatcher logger;
    // Injected after the constructor runs, so subclass constructors must not call check or
    // anything else that uses the context.
    @Inject
    private Context context;
    // Null until the first receive creates it, and it is never unregistered by this class.
    private BroadcastReceiver alarmReceiver;

    protected PolicyChecker(@NotNull final ModalActivityManager modalActivityManager, @NotNull final LogDispatcher logger) {
        this.modalActivityManager = modalActivityManager;
        this.logger = logger;
    }

    public abstract PolicyScheduler getScheduler();

    /**
     * Tells the user that the policy is not followed.
     */
    public abstract void addPendingAction(@NotNull Context context);

    @Override
    public void receive(final Message2 message) {
        registerAlarmReceiver();
        check();
    }

    /**
     * Checks the policy now: adds the pending action and sets the next check while it is not
     * followed, else cancels the next check.
     */
    public synchronized void check() {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same action and package each time yield a matching PendingIntent.
        // That is why cancel and set here act on the alarm set by an earlier check. FLAG_IMMUTABLE
        // keeps other apps from changing the intent.
        final PendingIntent nextCheck = PendingIntent.getBroadcast(context, 0,
                new Intent(getAction()).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The scheduler is prepared first: a policy may read its thresholds.
        final PolicyScheduler scheduler = getScheduler();
        final boolean accepted = isPolicyAccepted();
        logger.debugf("[PolicyChecker][check] %s accepted: %s", getAction(), accepted);
        if (accepted) {
            // Once the policy is followed, the schedule starts over and any check still pending is
            // dropped.
            scheduler.resetInterval();
            alarmManager.cancel(nextCheck);
        } else {
            addPendingAction(context);
            // set replaces an alarm with a matching PendingIntent, so at most one check is pending
            // at a time. ELAPSED_REALTIME_WAKEUP uses the same clock as getNextTime and wakes the
            // device, though set may deliver the alarm later than asked.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, scheduler.getNextTime(), nextCheck);
        }
    }

    private synchronized void registerAlarmReceiver() {
        // The null test runs under the instance lock, so repeated messages register only one
        // receiver.
        if (alarmReceiver == null) {
            alarmReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context receiverContext, final Intent intent) {
                    check();
                }
            };
            // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, which matches the
            // package that check sets on the alarm intent.
            context.registerReceiver(alarmReceiver, new IntentFilter(getAction()), Context.RECEIVER_NOT_EXPORTED);
        }
    }

    protected LogDispatcher getLogger() {
        return logger;
    }
}
