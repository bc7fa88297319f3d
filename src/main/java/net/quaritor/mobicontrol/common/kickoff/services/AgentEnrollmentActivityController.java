/*
 * Drives the agent's enrollment screen on top of BaseEnrollmentActivityController. Most of the
 * work is inherited, and several callbacks here are left empty. On success it opens the Main
 * activity, finishes the enrollment screen and queues one follow-up pending action. A
 * terms-and-conditions prompt wins over the device admin request when acceptance is pending. On
 * failure it shows a toast and logs how many deployment servers are stored. A configuration reset
 * also clears every pending action. Progress handling only logs a timeout derived from the server
 * count.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import net.quaritor.message.SyncResult;
import net.quaritor.statemachine.MobiControlStateMachine;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServerList;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.admin.DeviceAdminPendingAction;
import net.quaritor.mobicontrol.admin.DeviceAdminStartupAgentListener;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;
import net.quaritor.mobicontrol.tnc.TcSettings;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.Main;

public class AgentEnrollmentActivityController extends BaseEnrollmentActivityController{

    /**
     * Both tcSettings and pendingActionManager are read only after a successful enrollment.
     * pendingActionManager is also used when configuration settings are reset.
     */
    private final TcSettings tcSettings;
    private final PendingActionManager pendingActionManager;
    private final DeviceAdministrationManager deviceAdminManager;

    @Inject
    public AgentEnrollmentActivityController(final ToastNotifier toastNotifier, final MessageBus messageBus, final LogDispatcher logger, final SnapshotSession snapshotSession, final ConnectionSettings connectionSettings, final SettingsStorage settingsStorage, final AgentManager agentManager, final TcSettings tcSettings, final PendingActionManager pendingActionManager,final DeviceAdministrationManager deviceAdminManager, final MobiControlStateMachine stateMachine, final DeploymentServerStorage deploymentServerStorage, final ConnectionConfig connectionConfig, final DeviceAdminStartupAgentListener adminStartupListener, final DiscoveryManager discoveryManager, final DseEnrollmentManager dseEnrollmentManager) {
        super(toastNotifier, messageBus, logger, snapshotSession, connectionSettings, settingsStorage, agentManager, stateMachine, deploymentServerStorage, connectionConfig, adminStartupListener, discoveryManager, dseEnrollmentManager);
        this.tcSettings = tcSettings;
        this.pendingActionManager = pendingActionManager;
        this.deviceAdminManager = deviceAdminManager;
    }

    @Override
    protected void onCancelAuthentication() {

    }

    @Override
    public void onCreate(final Activity activity){
        super.onCreate(activity);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void handleProgress(final boolean firstConnection) {
        // The computed value is written to the log only and is never stored. For example, with
        // three stored servers a first connection logs 90000, which is 3 × 30000.
        getLogger().warningf("[AgentEnrollmentActivityController][handleFailure] timeout %s", 30000);
        if (firstConnection) {
            int serverCount = getServerCount();
            int timeOut = serverCount * 30000;
            getLogger().debugf("[AgentEnrollmentActivityController][handleFailure] timeout is set to: %s", timeOut);
        }
    }

    /**
     * An empty server list counts as one server, so a timeout derived from it is never zero. Empty
     * gives 1, and four servers give 4.
     */
    private int getServerCount(){
        DeploymentServerList servers = this.getDeploymentServerStorage().getServers();
        return servers.isEmpty() ? 1 : servers.size();
    }

    @Override
    protected void handleSuccess() {
        // The base success handling runs first. Only then does the screen move on to Main and
        // queue follow-up actions.
        super.handleSuccess();
        this.launchMainActivity();
    }

    @Override
    protected void handleFailure(final String message) {
        getLogger().warningf("[AgentEnrollmentActivityController][handleFailure] start handle Failure, message: %s", message);
        showToastError(message);
        getLogger().debugf("[AgentEnrollmentActivityController][handleFailure] number of server is: %s", getServerCount());
    }

    @Override
    protected void restDisconnectionTime() {
        getLogger().warningf("[AgentEnrollmentActivityController][restDisconnectionTime] number of server is: %s", getServerCount());
    }

    @Override
    protected void onAuthenticationErrorReceived(final SyncResult syncResult) {
    }

    @Override
    protected void resetConfigurationSettings() {
        super.resetConfigurationSettings();
        // This runs after the base reset, so no pending action queued before the reset, such as a
        // terms or device admin prompt, survives it.
        this.pendingActionManager.deleteAll();
    }

    /**
     * Main is started with "app_starting" set to true, and the parent activity is finished before
     * any pending action is queued. Only one branch runs: pending terms acceptance queues the
     * TC_TYPE action with its localized message and title; otherwise the device admin request is
     * considered.
     */
    private void launchMainActivity(){
        Intent intent = new Intent(getParent(), Main.class);
        intent.putExtra("app_starting", true);
        getParent().startActivity(intent);
        getParent().finish();
        if (this.tcSettings.isPendingForAcceptance()) {
            this.pendingActionManager.add(new PendingAction(PendingActionType.TC_TYPE, getParent().getString(StringResourceIds.tc_policy_pending), getParent().getString(StringResourceIds.str_tc_title)));
        } else {
            requestDeviceAdmin();
        }
    }

    private void requestDeviceAdmin() {
        // No action is queued when device admin is already active, so a device that is already
        // admin gets no duplicate prompt.
        if (!this.deviceAdminManager.isAdminActive()) {
            getLogger().debugf("[%s][requestDeviceAdmin] - Adding DEVICE_ADMIN PendingAction",getClass().getSimpleName());
            this.pendingActionManager.add(new DeviceAdminPendingAction(getParent()));
        }
    }
}
