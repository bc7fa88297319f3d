/*
 * Drives an enrollment screen by choosing an enrollment path, resetting local connection state and
 * asking the service to reconnect, then reacting to message bus events until enrollment succeeds
 * or fails. onCreate must be called first: it stores the Activity used for string lookups and
 * registers this receiver once for every destination in destinationsList. The enroll methods clear
 * cached settings, write new connection details, send a silent disconnect and connect, and show
 * progress through the subclass. receive routes incoming messages to handlers that report success,
 * failure or authentication events to abstract hooks, and a device-ready message unregisters all
 * listeners before broadcasting the enrollment end. A user trust mode flag, set by an SSL auth
 * start message, suppresses connection-state failures.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.message.SyncResult;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.MobiControlStateMachine;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.deployment.DeploymentServerList;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.deployment.ServerSection;
import net.quaritor.mobicontrol.admin.DeviceAdminStartupAgentListener;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.ds.auth.AuthSettings;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.ay.command.AgentWipeCommand;

/**
 * Class Responsibilities: Base class for the enrollment activity controllers.
 */
@AutoRegister
public abstract class BaseEnrollmentActivityController implements MessageReceiver {

    /**
     * Default destinations this controller listens on; every constructor copies them into
     * destinationsList, and subclasses may append more. The USER_AUTH_MODE, Control and
     * CONNECTION_STATE_CHANGED destinations are dispatched in receive by action as well as
     * destination.
     */
    private static final String[] DESTINATIONS = {
            "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY",
            "net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION",
            "net.quaritor.mobicontrol.comm.COMMMGR_ENROLLMENT_FAILED",
            "net.quaritor.mobicontrol.comm.COMMMGR_ENROLLMENT_MISMATCHED",
            "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED",
            "net.quaritor.mobicontrol.AUTH_DIALOG_COMPLETED",
            "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
            "net.quaritor.ssl.USER_AUTH_MODE",
            "net.quaritor.mobicontrol.service.Control"
    };

    private final ToastNotifier toastManager;

    /**
     * Set when an SSL user auth mode start message arrives and cleared on unenrollment or failure;
     * while true, connection-state changes are not treated as failures.
     */
    private boolean isInUserTrustMode;

    private final MessageBus messageBus;
    private final LogDispatcher logger;

    private final SnapshotSession snapshot;

    private final ConnectionSettings connectionSettings;

    /**
     * Set by onCreate; handlers that load strings through it, such as the no-network, error and
     * state-change handlers, need onCreate to have run first.
     */
    private Activity parent;

    /**
     * Destinations registered and unregistered as a group; it starts with DESTINATIONS and may
     * gain extras from the second constructor.
     */
    private final List<String> destinationsList = new ArrayList<>();
    /**
     * Guards registerListeners so repeated onCreate calls don't register the receiver twice;
     * unregisterListeners resets it so a later onCreate can register again.
     */
    private boolean wasRegistered;

    private final SettingsStorage settingsStorage;

    private final AgentManager agentManager;

    private final MobiControlStateMachine stateMachine;

    private final DeploymentServerStorage deploymentServerStorage;

    private final ConnectionConfig socketConnectionSettings;

    private final DeviceAdminStartupAgentListener deviceAdminStartupAgentListener;

    private final DiscoveryManager discoveryManager;
    private final DseEnrollmentManager dseEnrollmentManager;

    /**
     * Constructor.
     *
     * @param toastManager                  toastManager
     * @param messageToastMessageBus        messageToastMessageBus
     * @param logger                        Logger
     * @param snapshot                      snapshot
     * @param connectionSettings            connectionSettings
     * @param settingsStorage               settingsStorage
     * @param agentManager                  agentManager
     * @param stateMachine                  stateMachine
     * @param deploymentServerStorage       deploymentServerStorage
     * @param socketConnectionSettings      socketConnectionSettings
     * @param deviceAdminStartupAgentListener deviceAdminStartupAgentListener
     * @param discoveryManager              discoveryManager
     * @param dseEnrollmentManager          dseEnrollmentManager
     */
    protected BaseEnrollmentActivityController(final ToastNotifier toastManager,
                                               final MessageBus messageToastMessageBus, final LogDispatcher logger, final SnapshotSession snapshot,
                                               final ConnectionSettings connectionSettings, final SettingsStorage settingsStorage,
                                               final AgentManager agentManager, final MobiControlStateMachine stateMachine,
                                               final DeploymentServerStorage deploymentServerStorage, final ConnectionConfig socketConnectionSettings,
                                               final DeviceAdminStartupAgentListener deviceAdminStartupAgentListener, final DiscoveryManager discoveryManager,
                                               final DseEnrollmentManager dseEnrollmentManager) {
        this.toastManager = toastManager;
        messageBus = messageToastMessageBus;
        this.logger = logger;
        this.snapshot = snapshot;
        this.connectionSettings = connectionSettings;
        this.settingsStorage = settingsStorage;
        this.agentManager = agentManager;

        this.stateMachine = stateMachine;
        this.deploymentServerStorage = deploymentServerStorage;
        this.socketConnectionSettings = socketConnectionSettings;

        this.deviceAdminStartupAgentListener = deviceAdminStartupAgentListener;

        this.discoveryManager = discoveryManager;
        this.dseEnrollmentManager = dseEnrollmentManager;

        // Every instance starts with the default destinations, before any subclass extras.
        destinationsList.addAll(Arrays.asList(DESTINATIONS));
    }

    protected BaseEnrollmentActivityController(final ToastNotifier toastManager,
                                               final MessageBus messageToastMessageBus, final LogDispatcher logger, final SnapshotSession snapshot,
                                               final ConnectionSettings connectionSettings, final SettingsStorage settingsStorage,
                                               final AgentManager agentManager, final List<String> destinations, final MobiControlStateMachine stateMachine,
                                               final DeploymentServerStorage deploymentServerStorage, final ConnectionConfig socketConnectionSettings,
                                               final DeviceAdminStartupAgentListener deviceAdminStartupAgentListener, final DiscoveryManager discoveryManager,
                                               final DseEnrollmentManager dseEnrollmentManager) {
        this(toastManager, messageToastMessageBus, logger, snapshot, connectionSettings, settingsStorage,
                agentManager, stateMachine, deploymentServerStorage, socketConnectionSettings,
                deviceAdminStartupAgentListener, discoveryManager, dseEnrollmentManager
        );

        // Extras are appended after the defaults with no de-duplication, so registerReceiver is
        // later called once per entry, duplicates included.
        destinationsList.addAll(destinations);
    }

    /**
     * Method to determine if an event resulting from an enrollment attempt is a critical error. Command should abort enrollment if it
     * receives a critical error.
     *
     * @param result The result of the enrollment attempt.
     * @return false The result isn't a critical error. true The result is a critical error.
     */
    public static boolean isCriticalError(final SyncResult result) {
        // Only success, enrollment success, bad snapshot and the four authentication results are
        // non-critical; every other SyncResult constant counts as critical. For example
        // SYNC_RESULT_AUTH_FAIL returns false, so handleServerCode does not fail the enrollment
        // for it. A null result throws NullPointerException from the switch.
        switch (result) {
            case SYNC_RESULT_OK:
            case SYNC_ENROLLMENT_OK:
            case SYNC_RESULT_BAD_SNAPSHOT:
            case SYNC_RESULT_AUTH_REQUIRED:
            case SYNC_RESULT_AUTH_SIMPLE_REQUIRED:
            case SYNC_RESULT_AUTH_FAIL:
            case SYNC_RESULT_AUTH_SIMPLE_FAIL:
                return false;
            default:
                return true;
        }
    }

    public void onCreate(final Activity activity) {
        // Stored before registering so handlers triggered by incoming messages can load strings
        // through it.
        parent = activity;
        registerListeners();
    }

    /**
     * Enrolls for configuration Id.
     */
    public void onIdEnrollment(final EnrollmentModel enrollmentModel) {
        // Resetting clears cached connection settings, so the enrollment id and debug mode must be
        // written afterwards or they would be wiped.
        resetConfigurationSettings();
        // The model's URL flag is reused as the agent debug mode flag.
        final boolean debugMode = enrollmentModel.isUrl();
        final String enrollmentId = enrollmentModel.getEnrollmentId();
        removeAllCachedData();

        connectionSettings.setEnrollmentId(enrollmentId);
        agentManager.setDebugMode(debugMode);
        logger.debugf("[BaseEnrollmentActivityController][onIdEnrollment] connecting to server: debugMode=%s, enrollmentId=%s", debugMode, enrollmentId);
        // Any live connection is dropped before reconnecting with the new id.
        sendDisconnectAndConnectMessage();
        // show progress dialog and wait for connection
        handleProgress(true);

    }

    public void enroll(EnrollmentModel enrollmentModel) throws KickoffException {
        // While discovery is running, the startup listener's installer-or-INI start flag is set
        // before any enrollment path runs.
        if (discoveryManager.isActive()) {
            // enrollment started while discovery is active
            deviceAdminStartupAgentListener.setStartWithInstallerOrINI(true);
        }
        // Checks run in a fixed order: a valid enrollment URL wins over a valid host name, which
        // wins over an enrollment id; a key matching none throws ServerUrlError.
        if (enrollmentModel.isEnrollmentUrlValid()) {
            onDseEnrollment(enrollmentModel);
        } else if(enrollmentModel.isHostNameValid()) {
            onDeploymentServerEnrollment(enrollmentModel);
        } else if(enrollmentModel.isEnrollmentId()) {
            onIdEnrollment(enrollmentModel);
        } else {
            throw new ServerUrlError("Key is neither URL nor host nor enrollment id");
        }
    }

    public void onDseEnrollment(EnrollmentModel enrollmentModel) throws KickoffException {
        logger.debug("[BaseEnrollmentActivityController][onDseEnrollment] Attempting to connect to DSE enrolment URL to get DS info");
        // Reset before the DSE call so its results land in cleared settings; if enroll throws, no
        // connect command is sent and no progress is shown.
        resetConfigurationSettings();
        dseEnrollmentManager.enroll(enrollmentModel);
        sendDisconnectAndConnectMessage();
        // show progress dialog and wait for connection
        handleProgress(true);
        // Logged only when the DSE call returned without throwing.
        logger.debug("[BaseEnrollmentActivityController][onDseEnrollment] Successfully contacted DSE with enrolment URL");
    }

    public void onDeploymentServerEnrollment(EnrollmentModel enrollmentModel) {
        resetConfigurationSettings();
        // A deployment-server enrollment always runs with debug mode off.
        agentManager.setDebugMode(false);
        // On this path the enrollment id holds the server host string.
        String enrollmentId = enrollmentModel.getEnrollmentId();
        connectionSettings.setSiteName(enrollmentModel.getSiteName());
        connectionSettings.setDeviceClass(enrollmentModel.getDeviceClass());
        // Every device enrolled this way gets the same device name template.
        connectionSettings.setDeviceName("AndroidPlus %AUTONUM%");

        final DeploymentServer server = DeploymentServer.parse(enrollmentId, 0, false);
        // The parsed server replaces the primary section as its only entry.
        getDeploymentServerStorage().storeServers(ServerSection.PRIMARY, DeploymentServerList.of(Arrays.asList(server)));

        sendDisconnectAndConnectMessage();
        // show progress dialog and wait for connection
        handleProgress(true);
    }

    public void disconnectSilent() {
        messageBus.sendMessage(ServiceCommand.DISCONNECT_SILENT.asMessage());
    }

    public boolean isUnEnrolledByAdmin() {
        // Reads the flag written under AgentWipeCommand's key; a missing key reads as false.
        return settingsStorage.getValue(AgentWipeCommand.UNENROLLED_BY_ADMIN_KEY).getBoolean().or(false);
    }

    /**
     * Resets unEnrolledByAdmin key after enrollment.
     */
    public void removeUnenrolledByAdmin() {
        // After deletion isUnEnrolledByAdmin returns false until the key is written again.
        settingsStorage.deleteKey(AgentWipeCommand.UNENROLLED_BY_ADMIN_KEY);
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // Destinations are tested in order and only the first match runs. The USER_AUTH_MODE start
        // action is checked before the bare USER_AUTH_MODE destination, so handleSslUserAuthMode
        // only sees other actions; CONNECTION_STATE_CHANGED is handled only when its action is a
        // disconnecting or disconnected state.
        if (message.isDestination("net.quaritor.mobicontrol.AUTH_DIALOG_COMPLETED")) {
            handleAuthDialogCompleteMessage(message);
        } else if (message.isDestination("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY")) {
            handleCommMgrConfigDeviceReadyMessage(message);
        } else if (message.isDestination("net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION")) {
            handleNoNetworkMessage();
        } else if (message.isDestination("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")) {
            handleErrorMessageMessage(message);
        } else if (message.isDestinationAndAction("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", ConnectionState.disconnectingOrDisconnected())) {
            handleConnectionStateChangedMessage(message);
        } else if (message.isDestinationAndAction("net.quaritor.ssl.USER_AUTH_MODE", "start")) {
            handleSslUserAuthModeMessage();
        } else if(message.isDestinationAndAction("net.quaritor.mobicontrol.service.Control", ServiceCommand.UNENROLL_AGENT.name())) {
            handleSendDeviceInfoAndUnenroll();
        } else if(message.isDestination("net.quaritor.ssl.USER_AUTH_MODE")){
            handleSslUserAuthMode();
        }
    }

    /**
     * Empty hook for USER_AUTH_MODE messages whose action is not start.
     */
    protected void handleSslUserAuthMode() {
    }

    public ToastNotifier getToastManager() {
        return toastManager;
    }

    public void showToastError(final String errorMessage) {
        getToastManager().showLong(errorMessage, 3000);
    }

    /**
     * Clears out local cache.
     */
    protected void removeAllCachedData() {
        // Clears the stored auth type, all deployment servers, connection settings, socket
        // settings and agent state, so nothing from a previous attempt carries into the next one.
        settingsStorage.deleteKey(AuthSettings.AUTH_TYPE_KEY);
        getDeploymentServerStorage().clearAll();
        getConnectionSettings().clearAll();
        getSocketConnectionSettings().resetAll();
        agentManager.clearState();
    }

    protected DeploymentServerStorage getDeploymentServerStorage() {
        return deploymentServerStorage;
    }

    /**
     * Method to handle disconnection on exit of the enrollment activity.
     */
    protected void onBackPressed() {
        // Clears enrollment state first, then sends the same silent disconnect command as
        // disconnectSilent.
        resetConfigurationSettings();
        messageBus.sendMessage(ServiceCommand.DISCONNECT_SILENT.asMessage());
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected Activity getParent() {
        return parent;
    }

    protected MessageBus getMessageBus() {
        return messageBus;
    }

    protected ConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }

    protected void handleSuccess() {
        // Broadcasts the enrollment end; on the device-ready path this runs after listeners were
        // unregistered.
        getMessageBus().sendMessage("net.quaritor.mobicontrol.enrollment.END");
    }

    protected void handleFailure(final String message) {
        // The base implementation does not use the text; it only clears user trust mode.
        handleSendDeviceInfoAndUnenroll();
    }

    /**
     * Called with true after each enroll path sends its connect command, and with false after a
     * successful authentication dialog.
     */
    protected abstract void handleProgress(boolean enrolling);

    /**
     * Receives every result that AuthResultChecker classifies as an authentication result, whether
     * or not it is also critical.
     */
    protected abstract void onAuthenticationErrorReceived(final SyncResult result);

    /**
     * Called when the authentication dialog completes without success.
     */
    protected abstract void onCancelAuthentication();

    /**
     * Undo the configuration changes if enrollment is not successful.
     */
    protected void resetConfigurationSettings() {
        // Clear cache related to enrollment
        removeAllCachedData();
        // Re-enable the device snapshot
        snapshot.setEnabled(true);
        // Disabling the auto reconnect logic..
        getSocketConnectionSettings().setReconnectDisabled(true);
    }

    /**
     * Verifies if user trust mode is enabled.
     *
     * @return True if user trust mode is enabled, false otherwise
     */
    protected boolean isUserTrustMode() {
        return isInUserTrustMode;
    }

    /**
     * Modifies user trust mode.
     *
     * @param newValue new value
     */
    protected void setUserTrustMode(final boolean newValue) {
        isInUserTrustMode = newValue;
    }

    /**
     * Called when connection information was received from the enrollment server.
     */
    protected void restDisconnectionTime() {
    }

    protected ConnectionConfig getSocketConnectionSettings() {
        return socketConnectionSettings;
    }

    public abstract void onDestroy();

    private void sendDisconnectAndConnectMessage() {
        logger.debugf("[BaseEnrollmentActivityController][sendDisconnectAndConnectMessage] connecting to server and current state is:%s", stateMachine.getState());
        // A silent disconnect is sent first only when the state machine is not mid-transition; the
        // connect command is always sent afterwards.
        if (!stateMachine.isTransitioning()) {
            logger.debug("[BaseEnrollmentActivityController][sendDisconnectAndConnectMessage] we have a connection and we need to kill the connection");
            disconnectSilent();
            logger.debugf("[BaseEnrollmentActivityController][sendDisconnectAndConnectMessage] current state is:%s", stateMachine.getState());
        }

        messageBus.sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
    }

    private void handleSendDeviceInfoAndUnenroll() {
        // Unenrollment and failure both end user trust mode, so later connection-state changes are
        // judged again.
        setUserTrustMode(false);
    }

    private void handleSslUserAuthModeMessage() {
        setUserTrustMode(true);
    }

    private void handleConnectionStateChangedMessage(final Message2 message) {
        // While in user trust mode a drop in connection is not counted as an enrollment failure.
        if (!isUserTrustMode()) {
            // PrevState must carry the ordinal of the state before the change, because
            // handleStateChanged compares ordinals.
            handleStateChanged(message.getExtras().getInt("PrevState"));
        }
    }

    private void handleErrorMessageMessage(final Message2 message) {
        // Server error codes arrive as a SyncResult packed in the message extras.
        handleServerCode(SyncResult.fromBundle(message.getExtras()));
    }

    private void handleNoNetworkMessage() {
        // parent must have been set by onCreate, or this throws NullPointerException.
        handleFailure(parent.getString(StringResourceIds.str_no_connection));
    }

    private void handleCommMgrConfigDeviceReadyMessage(final Message2 message) {
        logger.debugf("[BaseEnrollmentActivitycontroller][receive] Got device config ready %s", message);
        // Unregistering before reporting success stops later connection or error messages from
        // triggering a failure after enrollment completed.
        unregisterListeners();
        handleSuccess();
    }

    private void handleAuthDialogCompleteMessage(final Message2 message) {
        if (message.getExtras().getBoolean("success")) {
            handleProgress(false);
        } else {
            onCancelAuthentication();
        }
    }

    private void handleServerCode(final SyncResult result) {
        // The authentication hook and the critical check are independent, so one result can
        // trigger both.
        if (AuthResultChecker.isAuthResult(result)) {
            onAuthenticationErrorReceived(result);
        }

        // Example: SYNC_RESULT_AUTH_REQUIRED is not critical and falls through to the
        // enrollment-OK check, which it fails, so nothing more happens.
        if (isCriticalError(result)) {
            String eventError = result.getMessage(parent);
            // A blank server message is replaced with the generic enrollment-failed text.
            if (StringUtils.isBlank(eventError)) {
                eventError = parent.getString(StringResourceIds.str_server_err_enrollment_failed);
            }

            // The FAIL broadcast carries the original result bundle and is sent before the local
            // failure handling.
            getMessageBus().sendMessage(
                    new Message2("net.quaritor.mobicontrol.enrollment.FAIL", null, result.toBundle())
            );

            handleFailure(eventError);
        } else if (isConnectionInformationReceivedFromEnrollmentServer(result)) {
            // Only SYNC_ENROLLMENT_OK reaches this hook, which is empty in this class.
            restDisconnectionTime();
        }
    }

    private boolean isConnectionInformationReceivedFromEnrollmentServer(final SyncResult result) {
        return SyncResult.SYNC_ENROLLMENT_OK == result;
    }

    private void handleStateChanged(final int previousState) {
        final String error = parent.getString(StringResourceIds.EnrollmentConnectionFailed);
        // Compares ordinals, so the PrevState sender and ConnectionState must agree on ordering. A
        // drop from CONNECTING or CONNECTING_TO_ENROLLMENT_SERVER fails the enrollment; a drop
        // from any other state is ignored.
        if (ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER.ordinal() == previousState
                || ConnectionState.CONNECTING.ordinal() == previousState) {
            handleFailure(error);
        }
    }

    private void registerListeners() {
        logger.info("[BaseEnrollmentActivityController][registerListeners] Registering enrollment listeners");
        // Registration happens only once until unregisterListeners resets the flag.
        if (!wasRegistered) {
            for (final String destination : destinationsList) {
                messageBus.registerReceiver(destination, this);
            }
            wasRegistered = true;
        }
    }

    private void unregisterListeners() {
        logger.info("[BaseEnrollmentActivityController][unregisterListeners] Unregistering enrollment listeners");
        // Unregisters every destination without checking wasRegistered, then clears the flag.
        for (final String destination : destinationsList) {
            messageBus.unregisterReceiver(destination, this);
        }
        wasRegistered = false;
    }

}
