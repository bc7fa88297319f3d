/*
 * Runs the installer screen's part of enrollment on top of the base enrollment controller. It
 * listens to a fixed set of bus destinations and reacts to download start, file-save errors,
 * disconnect requests and agent upgrades. It reports each outcome back as enrollment messages on
 * the message bus. Auto-reconnect on the socket settings is turned off when the activity is
 * created, and again before an explicit disconnect. The block total saved by notifyDownloadStart
 * is paired with each current block count in notifyDownloadProgress, so until a start message
 * arrives, progress reports a total of 0.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

import net.quaritor.message.SyncResult;
import net.quaritor.statemachine.MobiControlStateMachine;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.admin.DeviceAdminStartupAgentListener;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public abstract class BaseInstallerActivityController extends BaseEnrollmentActivityController {
    // Message destinations this controller listens to
    private static final String[] DESTINATIONS = {
            "net.quaritor.mobicontrol.block_transfered",
            "net.quaritor.mobicontrol.installer.progress_bar_start",
            "net.quaritor.mobicontrol.admin.onEnabled",
            "net.quaritor.mobicontrol.AGENT_UPGRADE",
            "net.quaritor.mobicontrol.admin.onEnableCanceled",
            "net.quaritor.mobicontrol.PACKAGE_INSTALLED",
            "net.quaritor.mobicontrol.unknown.market.selected",
            "net.quaritor.mobicontrol.cancel_ENROLLMENT",
            "net.quaritor.mobicontrol.file_saver_exception",
            "new.soti.mobicontrol.scanner.DISCONNECT_FROM_DS"
    };
    /**
     * Block total of the current download. notifyDownloadStart writes it and
     * notifyDownloadProgress reads it. Being volatile, a write from one thread is seen by a reader
     * on another.
     */
    private volatile int totalBlocks;

    private final MessageBus messageBus;
    private final LogDispatcher logger;

    protected BaseInstallerActivityController(final ToastNotifier toastManager,
                                              final MessageBus messageBus,
                                              final LogDispatcher logger,
                                              final AgentManager agentManager,
                                              final SettingsStorage settingsStorage,
                                              final ConnectionSettings connectionSettings,
                                              final SnapshotSession snapshotSession,
                                              final MobiControlStateMachine mobiControlStateMachine,
                                              final DeploymentServerStorage deploymentServerStorage,
                                              final ConnectionConfig connectionConfig,
                                              final DeviceAdminStartupAgentListener agentListener,
                                              final DiscoveryManager discoveryManager,
                                              DseEnrollmentManager dseEnrollmentManager) {
        // Hands the base controller the destination list above, together with the shared
        // collaborators.
        super(toastManager, messageBus, logger, snapshotSession, connectionSettings, settingsStorage,
                agentManager, Arrays.asList(DESTINATIONS), mobiControlStateMachine,
                deploymentServerStorage, connectionConfig, agentListener, discoveryManager, dseEnrollmentManager);

        // Kept locally because the private notify helpers and debug logging here use these
        // references directly, while other methods go through the base class getters.
        this.logger = logger;
        this.messageBus = messageBus;
    }

    /**
     * Reads "current_block" as a long from the message extras and falls back to 0 when the key is
     * absent, so extras holding current_block=37 give 37.
     */
    protected static long getCurrentBlockNumber(final Message2 message) {
        Bundle data = message.getExtras();
        return data.getLong("current_block", 0L);
    }

    @Override
    public void onCreate(final Activity activity) {
        // Base setup runs first. Disabling auto-reconnect afterwards keeps the installer's socket
        // from reconnecting by itself after a drop.
        super.onCreate(activity);
        setDisableAutoReconnect();
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // The base class handles every message first, and the checks below add installer-specific
        // reactions on top.
        super.receive(message);

        // A file-saving error while downloading the agent cancels the install: silent disconnect,
        // then an enrollment FAIL message.
        if (message.isDestination("net.quaritor.mobicontrol.file_saver_exception")) {
            logger.debug("[BaseInstallerActivityController][receive] Downloading agent failed, and installation should cancel");
            handleCancellation();
        } else if (message.isDestination("new.soti.mobicontrol.scanner.DISCONNECT_FROM_DS")) {
            logger.debug("[BaseInstallerActivityController][receive] disconnecting from DS");
            disconnectInstallerAndDisablingAutoReconnect();
        }

        // Marks the connection phase as successful, then stores the block total from the extras (0
        // if absent). A start message with totalBlocks=120 makes later progress read as n of 120.
        if (message.isDestination("net.quaritor.mobicontrol.installer.progress_bar_start")) {
            logger.debug("[BaseInstallerActivityController][receive] INSTALLER Progress Bar Started");
            handleSuccess();
            notifyDownloadStart(message.getExtras().getInt("totalBlocks", 0));
        }

        // An agent upgrade message publishes DOWNLOAD_COMPLETE on the bus.
        if (message.isDestination("net.quaritor.mobicontrol.AGENT_UPGRADE")) {
            logger.debug("[BaseInstallerActivityController][receive] PACKAGE INSTALLED");
            notifyKickoffActivityDowningNewAgentDone();
        }
    }

    protected void connect() {
        logger.debug("[BaseInstallerActivityController][connect] - begin");
        // Asks the service to connect without user interaction by turning the CONNECT_SILENT
        // command into a bus message.
        this.getMessageBus().sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
        logger.debug("[BaseInstallerActivityController][connect] - end");
    }

    /**
     * Disconnects first, then publishes enrollment FAIL, so listeners learn of the failure after
     * the disconnect has been requested.
     */
    protected void handleCancellation() {
        disconnectSilent();
        notifyKickoffActivityDowningNewAgentFailed();
    }

    @Override
    protected void handleFailure(final String message) {
        // The base failure handling runs before the message is shown to the user as a long toast.
        super.handleFailure(message);
        logger.debugf("[BaseInstallerActivityController][handleFailure] started, message=%s",message);
        displayWarningMessageBox(message);
        logger.debugf("[BaseInstallerActivityController][handleFailure] finished, message=%s",message);
    }

    @Override
    protected void onAuthenticationErrorReceived(final SyncResult result) {
        logger.debugf("[BaseInstallerActivityController][onAuthenticationErrorReceived] code=%s", result);
        // Opens AuthDialogActivity from the parent activity and passes the sync result as a bundle
        // under the "code" extra.
        final Intent authDialogIntent = new Intent(getParent(), AuthDialogActivity.class);
        authDialogIntent.putExtra("code", result.toBundle());
        getParent().startActivity(authDialogIntent);
    }

    @Override
    protected void handleProgress(final boolean inProgress) {
        logger.debug("[BaseInstallerActivityController][handleProgress] sending UI notification");
        // Publishes enrollment START whatever the value of inProgress.
        getMessageBus().sendMessage("net.quaritor.mobicontrol.enrollment.START");
    }

    private void displayWarningMessageBox(final String message) {
        getToastManager().showLong(message);
    }

    /**
     * Sends a DOWNLOAD message with current_block and total_blocks as ints. With a total of 120
     * stored at start, a call with 30 sends 30 and 120.
     */
    protected void notifyDownloadProgress(final int currentBlockCount) {
        final Bundle data = new Bundle();
        data.putInt("current_block", currentBlockCount);
        data.putInt("total_blocks", totalBlocks);

        Message2 message = new Message2("net.quaritor.mobicontrol.enrollment.DOWNLOAD", null, data);
        getMessageBus().sendMessage(message);
    }
    protected void notifyDownloadStart(final int totalBlockCount) {
        totalBlocks = totalBlockCount;
    }

    protected void notifyKickoffActivityDownloadCompleted() {
        getMessageBus().sendMessage("net.quaritor.mobicontrol.enrollment.DOWNLOAD_COMPLETE");
    }

    @Override
    protected void onCancelAuthentication() {
        // Clears the stored connection settings, publishes FAIL, then clears deployment server
        // storage and resets the socket settings. A later attempt therefore starts with no stored
        // server data.
        getConnectionSettings().clearAll();
        getMessageBus().sendMessage("net.quaritor.mobicontrol.enrollment.FAIL");
        getDeploymentServerStorage().clearAll();
        getSocketConnectionSettings().resetAll();
    }

    protected void setDisableAutoReconnect(){
        getSocketConnectionSettings().setReconnectDisabled(true);
    }
    protected void setEnableAutoReconnect(){ getSocketConnectionSettings().setReconnectDisabled(false); }

    /**
     * Reconnect is disabled before the silent disconnect so that the disconnect does not trigger
     * an automatic reconnect.
     */
    protected void disconnectInstallerAndDisablingAutoReconnect(){
        setDisableAutoReconnect();
        disconnectSilent();
    }

    protected void notifyKickoffActivityInstallingOfAgentFailed() {
        messageBus.sendMessage("net.quaritor.mobicontrol.INSTALLER_FAILED_TO_INSTALL_AGENT");
    }

    /**
     * Publishes the same DOWNLOAD_COMPLETE destination as notifyKickoffActivityDownloadCompleted,
     * but through the field bus instead of getMessageBus().
     */
    private void notifyKickoffActivityDowningNewAgentDone() {
        messageBus.sendMessage("net.quaritor.mobicontrol.enrollment.DOWNLOAD_COMPLETE");
    }

    private void notifyKickoffActivityDowningNewAgentFailed() {
        messageBus.sendMessage("net.quaritor.mobicontrol.enrollment.FAIL");
    }
}
