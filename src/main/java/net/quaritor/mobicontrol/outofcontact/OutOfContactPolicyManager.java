/*
 * Runs configured scripts after the device has stayed without a connection for a set time.
 * updatePolicy loads the event configurations. start then checks the current connection state and
 * subscribes to state-change messages. A CONNECTED status cancels all alarms; any other status
 * schedules one AlarmManager alarm per event configuration. Each alarm's broadcast reaches a
 * receiver registered at runtime, which runs the script carried in the intent. alarmsScheduled,
 * policy and alarmReceiver are shared by these paths, and updatePolicy and
 * onConnectionStateChanged synchronize on the manager.
 */
package net.quaritor.mobicontrol.outofcontact;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.comm.ConnectionStatus;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachine;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.script.ScriptExecutorBinding;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.jetbrains.annotations.Nullable;

/**
 * Out Of Contact Policy Manager implementation.
 */
public class OutOfContactPolicyManager {

    /**
     * Minutes-to-milliseconds factor: event configurations give their times in minutes, so 5
     * becomes 300,000 ms.
     */
    public static final long CHECK_INTERVAL_MILLIS = 60 * 1000;

    /**
     * Each alarm's action is this prefix plus its zero-based configuration index, for example
     * "...ALARM0" and "...ALARM1", so each alarm has its own PendingIntent.
     */
    public static final String ALARM_ACTION = "net.quaritor.mobicontrol.outofcontact.ALARM";
    /**
     * Required of any sender when the alarm receiver is registered, so only holders of this
     * permission can deliver to it.
     */
    public static final String RECEIVE_ALARMS_PERMISSION = "net.quaritor.mobicontrol.permission.RECEIVE_ALARMS";

    private final AlarmManager alarmManager;
    private final Context context;
    private final MessageBus messageBus;
    private final ScriptFileExecutor scriptFileExecutor;

    private final StateMachine connectionStateProvider;

    private final LogDispatcher logger;
    private final Environment2 environment;
    /**
     * True between startAlarms and stopAlarms; it keeps repeated disconnected-state messages from
     * scheduling alarms twice.
     */
    private boolean alarmsScheduled;

    /**
     * Null until the first updatePolicy; stopAlarms, startAlarms and createAlarmIntent all index
     * into its event configurations.
     */
    private OutOfContactPolicy policy;

    @Nullable
    private BroadcastReceiver alarmReceiver;

    @Inject
    public OutOfContactPolicyManager(final AlarmManager alarmManager,
             Context context,
             MessageBus messageBus,
             @ScriptExecutorBinding ScriptFileExecutor scriptFileExecutor,
             StateMachine stateMachine,
             LogDispatcher logger,
             Environment2 environment) {
        this.alarmManager = alarmManager;
        this.context = context;
        this.messageBus = messageBus;
        this.scriptFileExecutor = scriptFileExecutor;
        connectionStateProvider = stateMachine;
        this.logger = logger;
        this.environment = environment;
    }

    /**
     * The current state is applied before the listener is registered, so alarms match the present
     * connection without waiting for the next change message.
     */
    public void start() {
        logger.debug("OutOfContact: activating the manager..");

        // updates schedule state basing on the current ConnectionStateMachine state...
        onConnectionStateChanged(Optional.fromNullable(connectionStateProvider.getState()));

        // registers on connection state change..
        registerConnectionListener();
    }

    public void stop() {
        logger.debug("OutOfContact: stopping the manager..");

        // just stops the previously started alarms..
        stopAlarms();

        // stops event listener..
        unregisterConnectionListener();
    }

    /**
     * The old alarms are cancelled before the policy is replaced because stopAlarms recreates the
     * PendingIntents from the current policy's configuration count; with the new policy in place,
     * alarms at indexes beyond the new count would never be cancelled.
     */
    public synchronized void updatePolicy(final PolicyProvider policyProvider) {
        logger.debug("OutOfContact: updating the policy..");
        // The alarms in force are those of the policy being replaced; start schedules the new ones.
        if (alarmsScheduled) {
            stopAlarms();
        }
        policy = policyProvider.getPolicy();
    }

    /**
     * True only when a policy has been loaded and it has at least one event configuration.
     */
    public boolean hasEventConfigs() {
        return policy != null && policy.getEventConfigs() != null && !policy.getEventConfigs().isEmpty();
    }

    /**
     * Collapses the state machine's states into four statuses; for example ENROLLED maps to
     * ENROLLING and WAITING maps to DISCONNECT. Any state not listed throws IllegalStateException.
     */
    private static ConnectionStatus mapConnectionState(final ConnectionState connectionState) {
        ConnectionStatus connectionStatus;

        switch (connectionState) {
            case CONNECTING:
            case CONNECTING_TO_ENROLLMENT_SERVER:
                connectionStatus = ConnectionStatus.CONNECTING;
                break;
            case CONNECTED:
                connectionStatus = ConnectionStatus.CONNECTED;
                break;
            case ENROLLING:
            case ENROLLED:
                connectionStatus = ConnectionStatus.ENROLLING;
                break;
            case WAITING:
            case DISCONNECTING:
            case DISCONNECTED:
                connectionStatus = ConnectionStatus.DISCONNECT;
                break;
            default:
                throw new IllegalStateException("Cannot convert state: " + connectionState);
        }
        return connectionStatus;
    }

    /**
     * Ignores messages for other destinations, and state-change messages whose action is not a
     * known ConnectionState name.
     */
    private final MessageReceiver connectionListener = new MessageReceiver() {
        @Override
        public void receive(final Message2 message) {
            if (message.isDestination("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED")) {

                final Optional<ConnectionState> convertResult = ConnectionState.forName(message.getAction());

                if (convertResult.isPresent()) {
                    onConnectionStateChanged(convertResult);
                }
            }
        }
    };

    private void registerConnectionListener() {
        logger.debugf("OutOfContact: registering the message bus listener: %s", connectionListener.hashCode());
        // Removing before adding keeps a repeated start() from registering the same listener
        // twice.
        messageBus.unregisterReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", connectionListener);
        messageBus.registerReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", connectionListener);
    }

    /**
     * Only CONNECTED counts as in contact; CONNECTING, ENROLLING and DISCONNECT all leave alarms
     * running. For example, WAITING maps to DISCONNECT, so alarms start if a policy with
     * configurations is loaded, and they stay until a CONNECTED message cancels them. Alarms
     * already running are never restarted, so their trigger times keep counting from when they
     * were first scheduled.
     */
    private synchronized void onConnectionStateChanged(Optional<ConnectionState> connectionState) {

        final ConnectionStatus status = mapConnectionState(connectionState.get());

        logger.debugf("OutOfContact: new connection state: %s; State Machine status: %s",
                connectionState, status);

        if (status == ConnectionStatus.CONNECTED) {
            if (alarmsScheduled) {
                stopAlarms();
                logger.debug("[OutOfContactPolicyManager][MessageListener] OutOfContact: Stopped Alarm Manager");
            }
        } else {
            if (!alarmsScheduled && hasEventConfigs()) {
                startAlarms();
                logger.debug("[OutOfContactPolicyManager][MessageListener] OutOfContact: Started Alarm Manager");
            }
        }

    }

    private void unregisterConnectionListener() {
        logger.debugf("OutOfContact: unregistering the message bus listener: %s", connectionListener.hashCode());
        messageBus.unregisterReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", connectionListener);
    }

    private OutOfContactAlarmReceiver createAlarmReceiver() {
        return new OutOfContactAlarmReceiver(scriptFileExecutor, logger);
    }

    /**
     * Called only after hasEventConfigs() is true, so policy is non-null here. With three
     * configurations the filter accepts ALARM0, ALARM1 and ALARM2. The receiver is registered
     * before scheduling, so it is in place before any alarm can fire.
     */
    private void startAlarms() {

        logger.debug("OutOfContact: starting the alarm manager, registering the receiver..");

        alarmReceiver = createAlarmReceiver();

        final IntentFilter intentFilter = new IntentFilter();
        for (int alarm = 0; alarm < policy.getEventConfigs().size(); alarm++) {
            logger.debugf("OutOfContact: adding the handling of the alarm for the event configuration %s", alarm);
            intentFilter.addAction(ALARM_ACTION + alarm);
        }

        context.registerReceiver(alarmReceiver, intentFilter, RECEIVE_ALARMS_PERMISSION, null);

        scheduleAlarms();

        alarmsScheduled = true;
    }

    /**
     * Returns early without resetting alarmsScheduled when there is no policy or no configuration
     * list. Otherwise it cancels index 0 up to the current count, unregisters the receiver and
     * clears the flag.
     */
    private void stopAlarms() {

        logger.debug("OutOfContact: stopping the alarm manager..");

        if (policy == null || policy.getEventConfigs() == null) {
            return;
        }

        final int configsCount = policy.getEventConfigs().size();

        // cancels all alarms..
        for (int alarm = 0; alarm < configsCount; alarm++) {
            logger.debugf("OutOfContact: cancelling the alarm %s", alarm);
            // AlarmManager.cancel matches PendingIntents by request code and intent action rather
            // than extras, so a newly built intent with the same index cancels the alarm set
            // earlier.
            alarmManager.cancel(createAlarmPendingIntent(alarm));
        }

        // unregister the broadcastReceiver receiver for the alarm manager..
        if (alarmReceiver != null) {
            logger.debug("OutOfContact: unregistering the broadcastReceiver receiver for the alarm manager..");
            context.unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }

        alarmsScheduled = false;
    }

    /**
     * Builds the intent for one alarm index: the suffixed action, plus the script path that
     * Environment2.getScript resolves from the policy's script name for that index.
     */
    private Intent createAlarmIntent(int alarm) {
        final Intent alarmIntent = new Intent(ALARM_ACTION + alarm);

        // The scripts are kept in the scripts folder, where OutOfContactPolicyStorage deletes them.
        final String scriptFileName = environment.getScript(policy.getScriptName(alarm));

        alarmIntent.putExtra(OutOfContactAlarmReceiver.EXTRA_OUT_OF_CONTACT_SCRIPT_FILENAME, scriptFileName);

        return alarmIntent;
    }

    /**
     * Every alarm uses request code 0 and is told apart by its action. FLAG_CANCEL_CURRENT
     * replaces any existing matching PendingIntent, so the extras always carry the current
     * policy's script path.
     */
    private PendingIntent createAlarmPendingIntent(final int alarm) {
        return PendingIntent.getBroadcast(context, 0, createAlarmIntent(alarm), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * For each configuration, the first alarm fires maxDisconnectTime minutes after now on the
     * elapsed-realtime clock, which counts time since boot including sleep and wakes the device.
     * For example, 5 and 10 give a first alarm at now plus 300,000 ms, then one every 600,000 ms.
     * A repeat period of 0 or less gives a single alarm.
     */
    private void scheduleAlarms() {

        logger.debug("OutOfContact: scheduling the alarm manager..");

        final List<EventConfig> eventConfigList = policy.getEventConfigs();

        final int configsCount;
        if (eventConfigList == null || eventConfigList.size() < 1) {
            logger.debug("OutOfContact: there is no any event configurations for the Alarm Manager, abort..");
            return;
        } else {
            configsCount = eventConfigList.size();
        }

        for (int alarm = 0; alarm < configsCount; alarm++) {

            final EventConfig eventConfig = eventConfigList.get(alarm);

            final long disconnectMinutes = eventConfig.getMaxDisconnectTime();
            final long triggerDelay = disconnectMinutes * CHECK_INTERVAL_MILLIS;
            final long repeatInterval = eventConfig.getRepeatPeriod() * CHECK_INTERVAL_MILLIS;

            logger.debugf("OutOfContact: scheduling the alarm manager %s, max disconnected time=%s",
                    alarm, triggerDelay);

            final PendingIntent alarmPendingIntent = createAlarmPendingIntent(alarm);

            if (repeatInterval > 0) {
                logger.debugf("OutOfContact: the alarm manager %s is scheduled for the repeated alarms, period=%s..",
                        alarm, repeatInterval);
                alarmManager.setRepeating(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        triggerDelay + SystemClock.elapsedRealtime(),
                        repeatInterval,
                        alarmPendingIntent);

            } else {
                logger.debugf("OutOfContact: the alarm manager %s is scheduled for one time alert..", alarm);
                alarmManager.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        triggerDelay + SystemClock.elapsedRealtime(),
                        alarmPendingIntent);
            }
        }
    }
}
