/*
 * Drives the generic agent installer by reacting to bus messages for download start, block
 * progress, the unknown-sources setting having been checked, agent upgrade, cancellation and a
 * finished package install. Before a download step proceeds, the system setting that allows apps
 * from unknown sources is read; if it is off, handleCancellation runs, the connection is dropped
 * and a dialog for that setting is opened. On the agent upgrade message, the first accepted APK
 * file in the app's temporary folder is handed to the package installer. Once the
 * package-installed message arrives, the installed agent is launched with the stored connection
 * parameters, cached data is removed and the parent activity finishes.
 */
package net.quaritor.mobicontrol.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

import net.quaritor.statemachine.MobiControlStateMachine;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.admin.DeviceAdminStartupAgentListener;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.agent.ConnectionInformationStorage;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;
import net.quaritor.mobicontrol.toast.ToastNotifier;

/**
 * 
 * Generic Installer Activity Controller responsible for talking with the ui , applying and executing actions for the generic processes.
 */
public class GenericInstallerActivityController extends BaseInstallerActivityController {
    /**
     * Combined with DATA_PATH and the parent's package name in getTempFolderPath.
     */
    private static final String TEMP_PATH = "/app_tmp/";
    private static final String DATA_PATH = "/data/data/";
    /**
     * Request code for the package installer started from the parent activity.
     */
    private static final int INSTALL_REQUEST = 1;
    private final MessageBus messageBus;
    private final Context context;
    private final LogDispatcher logger;
    private final DiscoveryManager discoveryManager;
    private final ConnectionInformationStorage connectionInformationStorage;

    @Inject
    public GenericInstallerActivityController(final ToastNotifier toastNotifier, final MessageBus messageBus, final LogDispatcher logger,
            final AgentManager agentManager, final SettingsStorage settings, final ConnectionSettings connectionSettings,
            final SnapshotSession snapshotSession, final ConnectionInformationStorage connectionInformationStorage, final Context context,
            final DiscoveryManager discoveryManager, final MobiControlStateMachine mobiControlStateMachine, DeploymentServerStorage deploymentServerStorage,
            ConnectionConfig connectionConfig, DeviceAdminStartupAgentListener deviceAdminStartupAgentListener, final DseEnrollmentManager dseEnrollmentManager) {
        // Most dependencies go to the base controller; only those used directly here are also kept
        // in fields.
        super(toastNotifier, messageBus, logger, agentManager, settings, connectionSettings, snapshotSession, mobiControlStateMachine,
                deploymentServerStorage, connectionConfig, deviceAdminStartupAgentListener, discoveryManager, dseEnrollmentManager);
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
        this.discoveryManager = discoveryManager;
        this.connectionInformationStorage = connectionInformationStorage;
    }

    /**
     * Does nothing when the controller is destroyed.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void receive(final Message2 message2) throws MessageException {
        getLogger().debugf("[GenericInstallerActivityController][receive] message %s", message2);

        // The base class handles every message first; then at most one destination branch below
        // matches.
        super.receive(message2);

        // Only a PACKAGE_INSTALLED message with an empty action launches the new agent; with any
        // action it is ignored here.
        if (message2.isDestination("net.quaritor.mobicontrol.PACKAGE_INSTALLED") && TextUtils.isEmpty(message2.getAction())) {
            getLogger().debug("[GenericInstallerActivityController][receive] Installation of Agent done and it is going to start");
            startNewAgent();
        } else if (message2.isDestination("net.quaritor.mobicontrol.cancel_ENROLLMENT")) {
            logger.debug("[GenericInstallerActivityController][receive] Installing agent canceled");
            handleCancellation();
        } else if (message2.isDestination("net.quaritor.mobicontrol.block_transfered")) {
            // Each transferred block re-checks the unknown-sources setting before progress is
            // shown.
            updateProgressDialog(getCurrentBlockNumber(message2));
        } else if (message2.isDestination("net.quaritor.mobicontrol.installer.progress_bar_start")) {
            logger.debugf("[GenericInstallerActivityController] package name %s ", discoveryManager.getPackageName());
            checkForPreconditionAndDownload(message2);
        } else if (message2.isDestination("net.quaritor.mobicontrol.unknown.market.selected")) {
            logger.debug("[GenericInstallerActivityController][receive] can Start download After Unknown Market Checked");
            unknownMarketWasCheckedDownloadingCanStart();
        } else if (message2.isDestination("net.quaritor.mobicontrol.AGENT_UPGRADE")) {
            logger.debug("[GenericInstallerActivityController][receive] Start handling agent installation");
            // Observers of the unknown-sources setting are unregistered through a bus message
            // before installation starts.
            unRegisterSettingsUnknownMarketObservers();
            handleAgentInstallation();
        }
    }

    /**
     * Accepts lower-cased names containing ".apk" unless they also contain both "mrx" and "tmp":
     * "Agent.APK" is accepted, while "mrx_agent.tmp.apk" and "agent.zip" are rejected.
     */
    private static boolean isApkFile(final File file) {
        return !((file.getName().toLowerCase(Locale.ENGLISH).contains("mrx") && file.getName().toLowerCase(Locale.ENGLISH).contains("tmp"))
                || !file.getName().toLowerCase(Locale.ENGLISH).contains(".apk"));
    }

    /**
     * The block number arrives as a long and is narrowed to int for the progress notification.
     */
    private void updateProgressDialog(final long block) {

        // If the setting was turned off mid-download, the check cancels and the settings dialog
        // opens instead of a progress update.
        if (areInstallationPreconditionsSatisfied()) {
            logger.debugf("[GenericInstallerActivityController][updateProgressDialog] downloading parent:[%s]", block);
            notifyDownloadProgress((int) block);
        } else {
            logger.debug("[GenericInstallerActivityController][receive] is going to start Unknown Market");
            activatePreconditions();
        }
    }

    private void checkForPreconditionAndDownload(final Message2 message2) {

        if (areInstallationPreconditionsSatisfied()) {
            int totalBlocks = message2.getExtras().getInt("totalBlocks");

            logger.debugf("[GenericInstallerActivityController][receive] starting the download, totalBlocks=%s", totalBlocks);
            // handleSuccess runs before the download start notification, which is sized by
            // totalBlocks from the message extras.
            handleSuccess();
            notifyDownloadStart(totalBlocks);

        } else {
            logger.debug("[GenericInstallerActivityController][receive] is going to start Unknown Market");
            activatePreconditions();
        }
    }

    private void unRegisterSettingsUnknownMarketObservers() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.unregister.unknown.market"));
        logger.debug("[GenericInstallerActivityController][unRegisterSettingsUnknownMarketObservers] unregisitering unknown market done");
    }

    /**
     * Reconnects, then brings the enrollment activity forward; CLEAR_TOP closes activities above
     * an existing instance, and NEW_TASK allows starting it from a non-activity context.
     */
    private void unknownMarketWasCheckedDownloadingCanStart() {
        connect();
        logger.debug("[GenericInstallerActivityController][unknownMarketWasCheckedDownloadingCanStart] Bring forward enrollment Activity ");
        final Intent intent = new Intent(context, EnrollmentActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * With a parent package of com.example.app this gives /data/data/com.example.app/app_tmp/,
     * ending in a slash so a file name can be appended directly.
     */
    private String getTempFolderPath() {
        return DATA_PATH + getParent().getPackageName() + TEMP_PATH;
    }

    /**
     * Not a pure check: when the setting is off it also calls handleCancellation before returning
     * false, and callers then open the settings dialog.
     */
    private boolean areInstallationPreconditionsSatisfied() {
        boolean canDownload;

        if (isUnknownMarkedOnInSetup()) {
            logger.debug("[GenericInstallerActivityController][areInstallationPreconditionsSatisfied] unknown market is activated");
            canDownload = true;
        } else {
            logger.debug("[GenericInstallerActivityController][areInstallationPreconditionsSatisfied] unknown market is not active!!");
            handleCancellation();
            canDownload = false;
        }

        return canDownload;
    }

    //Check for unknow market (Android).
    private boolean isUnknownMarkedOnInSetup() {
        int isUnknownMarketOn = 0;
        // Reads the secure setting install_non_market_apps with 0 as default; any value above 0
        // counts as allowed.
        isUnknownMarketOn = Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps", 0);
        return isUnknownMarketOn > 0 ? true : false;
    }

    private void activatePreconditions() {
        // The connection is dropped silently before the dialog opens;
        // unknownMarketWasCheckedDownloadingCanStart reconnects when the unknown.market.selected
        // message arrives.
        disconnectSilent();
        final Intent intent = new Intent(context, UnknownMarketDialogActivity.class);
        getParent().startActivity(intent);
    }

    private void handleAgentInstallation() {
        logger.debug("[GenericInstallerActivityController][handleAgentInstallation] Start handling installation agent");
        // Disconnects before the APK is handed to the package installer.
        disconnectSilent();
        try {
            String agentName = getDownloadedAgentName();
            logger.debugf("[GenericInstallerActivityController][handleAgentInstallation] Found agent %s", agentName);
            installNewAgent(agentName);
        } catch (FileNotFoundException exception) {
            // No accepted APK was found, so the kickoff activity is told the installation failed.
            notifyKickoffActivityInstallingOfAgentFailed();
            logger.errorf("[GenericInstallerActivityController] Error in downloading agent" + exception, new Object[] {});
        }
    }

    /**
     * Opens the system package installer for the file in the temporary folder as a file URI with
     * the APK MIME type; the result returns to the parent activity under INSTALL_REQUEST.
     */
    private void installNewAgent(String apkName) {
        logger.debugf("[GenericInstallerActivityController][installGenericAgent] path: %s", getTempFolderPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(getTempFolderPath() + apkName)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getParent().startActivityForResult(intent, INSTALL_REQUEST);
    }

    /**
     * Returns the first listed file name that isApkFile accepts; listFiles order is unspecified,
     * so with several candidates any one may be chosen. Throws FileNotFoundException when the
     * folder cannot be listed, is empty or holds no accepted file.
     */
    private String getDownloadedAgentName() throws FileNotFoundException {
        String apkName;
        File installerFolderDir = new File(getTempFolderPath());
        File[] apkFiles = installerFolderDir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (apkFiles != null && apkFiles.length > 0) {
            logger.debugf("[GenericInstallerActivityController] File %s", apkFiles[0].getName());
            for (File file : apkFiles) {
                logger.debugf("[GenericInstallerActivityController] File found is %s", file.getName());
                if (isApkFile(file)) {
                    apkName = file.getName();
                    return apkName;
                }
            }
        } else {
            logger.debug("[GenericInstallerActivityController] Agent is not exist !!! ");
            throw new FileNotFoundException();
        }

        logger.debug("[GenericInstallerActivityController] Agent is not exist !!! ");
        throw new FileNotFoundException();
    }

    /**
     * Does nothing beyond logging when the agent is not installed or has no launch intent.
     */
    private void startNewAgent() {
        getLogger().debug("[GenericInstallerActivityController][startNewAgent] lookup for agent");
        if (discoveryManager.isAgentInstalled()) {
            getLogger().debugf("[GenericInstallerActivityController][startNewAgent] found the agent [%s]", discoveryManager.getAgentPackageName());
            final Intent i = getParent().getPackageManager().getLaunchIntentForPackage(discoveryManager.getAgentPackageName());

            logger.info("[GenericInstallerActivityController][startNewAgent] found installed mobicontrol: " + i);
            logger.warning(discoveryManager.getAgentPackageName() + "\n");
            if (i != null) {

                try {
                    logger.debug("[GenericInstallerActivityController][startNewAgent] connection: " + connectionInformationStorage.getConnectionParams());
                    //Add the connection params into intent
                    i.putExtras(connectionInformationStorage.getConnectionParams());
                    // These extras mark the launch as coming from the installer, on top of the
                    // stored connection parameters.
                    i.putExtra("startedFrom", 1);
                    i.putExtra("startedFromInstaller", 1);

                    // Cached data is removed and the parent finishes only after startActivity
                    // succeeds; an ActivityNotFoundException skips both.
                    getParent().startActivity(i);
                    removeAllCachedData();
                    getParent().finish();
                } catch (final ActivityNotFoundException ex) {
                    logger.errorf("[GenericInstallerActivityController][startNewAgent] unable to launch mobicontrol", new Object[] {});
                }
            }
        } else {
            logger.debug("[GenericInstallerActivityController][startNewAgent] I couldn't find agent");
        }
    }
}
