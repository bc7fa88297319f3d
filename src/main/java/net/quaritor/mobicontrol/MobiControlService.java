/*
 * Long-running Android service that keeps the agent's server connection up. onCreate starts a
 * single-thread executor whose first task injects the fields and tries to connect; each later
 * start intent carries a command name in "params" that onHandleIntent maps to a ServiceCommand and
 * processServiceCommand dispatches on that same thread. As a ConnectionListener, onDisconnected
 * either reconnects at once after a requested reconnect or queues a delayed handler message that
 * later issues CONNECT_SILENT, and several paths cancel that message. Foreground mode is saved in
 * the "Service" shared preferences and restored when the service is created.
 */
package net.quaritor.mobicontrol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.comm.CommunicationManager;
import net.quaritor.comm.ConnectionListener;
import net.quaritor.message.schedule.ConnectionScheduleManager;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.multiuser.PrimaryUserService;
import net.quaritor.mobicontrol.network.DefaultNetworkInfo;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageOptions;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.tnc.TcEnrollmentState;
import net.quaritor.mobicontrol.tnc.TcSettings;

public class MobiControlService extends Service implements ConnectionListener {
    /**
     * Boolean key, inside the SERVICE_PREFERENCES file, that records whether the service should
     * run in the foreground.
     */
    public static final String PREF_FOREGROUND_MODE = "ForegroundMode";
    public static final String SERVICE_PREFERENCES = "Service";
    private static final int FOREGROUND_SERVICE_ID = 0xdead1ead;
    @Inject
    private TaskExecutor executionPipeline;
    @Inject
    private LogDispatcher logger;
    @Inject
    private ConnectionScheduleManager connectionManager;
    @Inject
    private CommunicationManager communicationManager;
    @Inject
    private ConnectionConfig socketConnectionSettings;
    @Inject
    private DefaultNetworkInfo defaultNetworkInfo;
    @Inject
    private AgentManager agentManager;
    @Inject
    private EventJournal journal;
    @Inject
    MessageBus messageBus;
    @Inject
    private TcSettings tcStorage;
    @Inject
    private PrimaryUserService multiUserManager;
    /**
     * Set only by reconnect() just before it disconnects, so the next onDisconnected connects
     * again at once instead of waiting the retry delay; every silent connection start clears it.
     */
    private volatile boolean reconnectionScheduled;
    private Executor executor;
    /**
     * A message of any kind triggers a silent connect; the code only sends what 0, so
     * removeMessages(0) cancels a pending retry. The callback runs on the looper of the thread
     * that builds the service.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            processServiceCommand(ServiceCommand.CONNECT_SILENT);
            return true;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // One thread runs onCreateAsync, each start intent and the unenroll sequence strictly in
        // submission order.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onCreateAsync();
            }
        });
    }

    @Override
    public void onDestroy() {
        logger.debug("[MobiControlService][onDestroy] - begin");
        super.onDestroy();
        communicationManager.disconnect();
        communicationManager.removeListener(this);
        // Drops a queued retry so that no connection is started after the service is gone.
        handler.removeMessages(0);
        logger.debug("[MobiControlService][onDestroy] - end");
    }

    /**
     * @see {@link Service#onStartCommand(Intent, int, int)}
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system may restart the service with a null intent, so null is
        // skipped; commands run off the calling thread, in arrival order.
        if (intent != null) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    onHandleIntent(intent);
                }
            });
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder with no extra methods, so binding clients get no service interface.
        return new Binder();
    }

    @Override
    public void onDisconnecting() {
    }

    @Override
    public synchronized void onDisconnected() {
        // disconnectAndWipe sets this flag, so after unenrolling no reconnect of either kind
        // happens.
        if (!socketConnectionSettings.isReconnectDisabled()) {
            if (reconnectionScheduled) {
                logger.debug("[MobiControlService][onDisconnected] Reconnection is scheduled - connecting");
                processServiceCommand(ServiceCommand.CONNECT_SILENT);
            } else if (connectionManager.shouldConnect() && tcStorage.getAgentState() != TcEnrollmentState.FIRST_ENROLLMENT_TC_REJECTED) {
                handler.sendEmptyMessageDelayed(0, socketConnectionSettings.getRetryDelay());
            }
        }
    }

    @Override
    public void onConnected() {
    }

    final void onCreateAsync() {
        // Must run before any injected field is used; since onCreate queues this first on the
        // single-thread executor, every intent handled later sees the injected fields.
        BaseApplication.getInjector().injectMembers(this);
        logger.debugf("[%s][onCreateAsync] - begin", getClass());
        communicationManager.addListener(this);
        checkConnectionSettingsAndConnectIfPossible();
        messageBus.sendMessage("net.quaritor.mobicontrol.service.startup");
        // Restores the mode saved by makeForeground or makeBackground in an earlier run; it
        // defaults to background.
        if (isForegroundModeRequired()) {
            makeForeground();
        }
        logger.debugf("[%s][onCreateAsync] - end", getClass());
    }

    private void checkConnectionSettingsAndConnectIfPossible() {
        // Connects only for the primary user with a configured agent while the schedule allows it;
        // a primary user failing either check gets no connection and no error here.
        if (multiUserManager.isPrimaryUser() && validateConnectionSettings() && connectionManager.shouldConnect()) {
            startConnectionSilently();
        } else if (!multiUserManager.isPrimaryUser()) {
            logger.errorf("[AgentStartupController][readSettingsAndStart] - " + getString(StringResourceIds.error_not_main_user),
                    new Object[0]);
            journal.logError(getString(StringResourceIds.error_not_main_user));
        }
    }

    final void onHandleIntent(final Intent intent) {
        // A command name that forName does not recognise is logged as a warning and otherwise
        // ignored.
        final String serviceCommand = intent.getStringExtra("params");
        Optional<ServiceCommand> maybeServiceCommand = ServiceCommand.forName(serviceCommand);
        if (maybeServiceCommand.isPresent()) {
            processServiceCommand(maybeServiceCommand.get());
        } else {
            logger.warningf("[%s][onHandleIntent] - unsupported service command %s", getClass().getSimpleName(), serviceCommand);
        }
    }

    /**
     * Synchronized on the service, like onDisconnected, so commands from the executor and retries
     * from the handler do not interleave.
     */
    final synchronized void processServiceCommand(final ServiceCommand serviceCommand) {
        logger.debugf("[%s][processServiceCommand] - begin - %s", getClass().getSimpleName(), serviceCommand);
        switch (serviceCommand) {
            case CHECK_SETTINGS_AND_CONNECT:
                checkConnectionSettingsAndConnectIfPossible();
                break;
            case CONNECT_SILENT:
                startConnectionSilently();
                break;
            case DISCONNECT_SILENT:
                killConnectionAndSchedule();
                break;
            case DISCONNECT:
                communicationManager.disconnect();
                break;
            case RECONNECT:
                reconnect();
                break;
            case SEND_DEVICEINFO:
                pushDeviceInfo();
                break;
            case SETTINGS_REQUIRED:
                releaseConnectionAndSetWelcomeScreen();
                break;
            case LOAD_CONFIG:
                updateConfiguration();
                break;
            case UNENROLL_AGENT:
                disconnectAndWipe();
                break;
            case SET_FOREGROUND:
                makeForeground();
                break;
            case SET_BACKGROUND:
                makeBackground();
                break;
            case SEND_DEVICE_INFO_AND_UNENROLL:
                sendDeviceInfoAndUnenroll();
                break;
            default:
                logger.errorf("[%s][processServiceCommand] - unsupported service command: %s", getClass(), serviceCommand);
                break;
        }
    }

    private void reconnect() {
        // If already disconnected, connect now; otherwise the flag is set before disconnect so
        // that, once onDisconnected runs, it takes the immediate-connect branch.
        if (communicationManager.isDisconnected()) {
            startConnectionSilently();
        } else {
            scheduleReconnection();
            communicationManager.disconnect();
        }
    }

    private void startConnection() {
        // Clearing the flag makes a later, unrequested disconnect fall back to the delayed retry.
        reconnectionScheduled = false;
        logger.debug("[MobiControlService][startConnection] Connecting");
        communicationManager.connect();
    }

    private synchronized boolean validateConnectionSettings() {
        logger.debug("[MobiControlService][validateConnectionSettings] - begin");
        // External settings are loaded only when the agent is not configured; isConfigured is then
        // read again to report the outcome.
        if (!agentManager.isConfigured()) {
            logger.debug("[MobiControlService][validateConnectionSettings] - agent is not configured - loading external settings");
            agentManager.loadExternalSettings();
        }
        boolean isAgentConfigured = agentManager.isConfigured();
        logger.debugf("[MobiControlService][validateConnectionSettings] - end - configured? %s", isAgentConfigured);
        return isAgentConfigured;
    }

    private void scheduleReconnection() {
        logger.debug("[MobiControlService][scheduleReconnection] Scheduling reconnection");
        reconnectionScheduled = true;
    }

    private void pushDeviceInfo() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.SEND_DEVICE_INFO"));
    }

    final void disconnectAndWipe() {
        // Reconnect is disabled and the pending retry dropped before disconnecting, so the
        // disconnect cannot lead to a new connection.
        socketConnectionSettings.setReconnectDisabled(true);
        handler.removeMessages(0);
        messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.migration.SEND_DEVICE_ADMIN_MESSAGE"));
        communicationManager.disconnect();
        messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.agentWipe"), MessageOptions.create());

        // The post-wipe message is sent as a pipeline task instead of inline, after the wipe
        // message has been posted.
        executionPipeline.execute(new PipelineTask<Object, Throwable>() {
            @Override
            protected void executeInternal() {
                messageBus.postMessage(Message2.create("net.sotimobicontrol.POST_AGENT_WIPE"), MessageOptions.create());
            }
        });
    }

    private void sendDeviceInfoAndUnenroll() {
        // Queued on the service executor, so it runs after any commands already waiting; the
        // device info message is posted before the wipe, and the welcome screen comes last.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.SEND_DEVICE_INFO"));
                disconnectAndWipe();
                releaseConnectionAndSetWelcomeScreen();
            }
        });
    }

    final void displayWelcomeScreen() {
        Intent welcomeActivityIntent = new Intent(Intent.ACTION_MAIN);
        welcomeActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        welcomeActivityIntent.setPackage(this.getPackageName());
        // NEW_TASK is needed to start an activity from a service context; the other two flags keep
        // the screen out of recents and bring an existing instance forward.
        welcomeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        welcomeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        welcomeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(welcomeActivityIntent);
    }

    final void releaseConnectionAndSetWelcomeScreen() {
        killConnectionAndSchedule();

        // Shown through the pipeline once the connection has been dropped and the retry cancelled.
        executionPipeline.execute(new PipelineTask<Object, Throwable>() {
            @Override
            protected void executeInternal() {
                displayWelcomeScreen();
            }
        });
    }

    private void updateConfiguration() {
        // When the schedule calls for it, a DISCONNECT command is posted on the bus rather than
        // calling disconnect directly.
        if (connectionManager.shouldDisconnect()) {
            messageBus.postMessage(ServiceCommand.DISCONNECT.asMessage());
        }
    }

    private void killConnectionAndSchedule() {
        communicationManager.disconnect();
        // Also cancels a pending retry; the reconnect-disabled setting is left as it is.
        handler.removeMessages(0);
    }

    private synchronized void startConnectionSilently() {
        reconnectionScheduled = false;
        checkAndStartConnection();
    }

    private synchronized void checkAndStartConnection() {
        if (defaultNetworkInfo.isNetworkConnected()) {
            // Drops a queued retry so this connection is not followed by a second start from the
            // handler.
            handler.removeMessages(0);
            logger.debug("[MobiControlService][checkAndStartConnection] Starting connection");
            startConnection();
        } else {
            logger.warning("[MobiControlService][checkAndStartConnection] - no network connectivity");
            // Without network, only a bus message is posted; no retry is queued from here.
            messageBus.postMessage("net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION");
        }
    }

    private void storeForegroundMode(boolean mode) {
        SharedPreferences preferences = getSharedPreferences(SERVICE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_FOREGROUND_MODE, mode);
        // commit writes synchronously, so the mode is stored before this method returns.
        editor.commit();
    }

    private boolean isForegroundModeRequired() {
        SharedPreferences preferences = getSharedPreferences(SERVICE_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREF_FOREGROUND_MODE, false);
    }

    /**
     * Configure foreground mode
     */
    private void makeForeground() {
        Notification notification = createServiceNotification();
        // The same id is used for startForeground and for notify, so both refer to the one
        // notification that stopForeground later removes.
        startForeground(FOREGROUND_SERVICE_ID, notification);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(FOREGROUND_SERVICE_ID, notification);
        storeForegroundMode(true);
    }

    /**
     * Configure background mode
     */
    private void makeBackground() {
        stopForeground(true);
        storeForegroundMode(false);
    }

    /**
     * Creates service notification object
     *
     * @return notification object
     */
    private Notification createServiceNotification() {
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(DrawableRes.ic_notification)
                .setTicker(getString(StringResourceIds.app_name))
                .setContentTitle(getString(StringResourceIds.app_name))
                .setContentText(getString(StringResourceIds.service_foreground))
                .setContentIntent(createStartIntent())
                .build();
        // These flags keep the notification ongoing and stop the user from clearing it; the
        // vibrate pattern waits 0 ms, vibrates 100 ms, then pauses 50 ms.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.vibrate = new long[]{0, 100, 50};
        return notification;
    }

    /**
     * Creates pending intent that starts main activity
     *
     * @return pending intent
     */
    private PendingIntent createStartIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(this.getPackageName());
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and
        // update it rather than creating new ones.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
