/*
 * Runs the installer screen's flow for getting device administrator rights and then downloading
 * and starting the agent, driven by bus messages handled in receive. If a block-transfer or
 * progress-start message arrives while admin is inactive, it disconnects the installer, turns off
 * auto-reconnect and asks for admin, either silently through a bus message or through a dialog
 * posted to the UI thread. The admin-enabled message turns auto-reconnect back on and reconnects,
 * and a cancel message resets the request flag and runs the base cancellation handling. Once the
 * package-installed message arrives with no action, it disconnects, launches the installed agent
 * with the stored connection information and finishes the activity.
 */
package net.quaritor.mobicontrol.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.statemachine.MobiControlStateMachine;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.admin.DeviceAdminStartupAgentListener;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.agent.ConnectionInformationStorage;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;

public class MdmInstallerActivityController
		extends BaseInstallerActivityController {

	private final DeviceAdministrationManager administrationManager;
	private final DiscoveryManager discoveryManager;
	private final ConnectionInformationStorage connectionInformationStorage;
	private final MessageBus messageBus;
	/**
	 * "true" while a device admin request may be sent (set on create and after cancelling),
	 * "false" after a request has been sent and the user's response is awaited.
	 */
	private boolean stateOfDeviceAdminRequest;


	/**
	 * Most dependencies go straight to the base controller. discoveryManager and messageBus are
	 * also passed there but kept here too, for the agent lookup and the silent admin message.
	 */
	@Inject
	public MdmInstallerActivityController(ToastNotifier toastNotifier, MessageBus messageBus,
			LogDispatcher logger,
			DeviceAdministrationManager administrationManager, AgentManager agentManager, SettingsStorage settingsStorage,
			ConnectionSettings connectionSettings, SnapshotSession snapshotSession,
			ConnectionInformationStorage connectionInformationStorage, DiscoveryManager discoveryManager,
			MobiControlStateMachine stateMachine,
			DeploymentServerStorage deploymentServerStorage, ConnectionConfig connectionConfig, DeviceAdminStartupAgentListener listener, DseEnrollmentManager enrollmentManager, AgentConfiguration agentConfiguration) {


		super(toastNotifier, messageBus, logger, agentManager, settingsStorage, connectionSettings, snapshotSession, stateMachine, deploymentServerStorage, connectionConfig, listener, discoveryManager, enrollmentManager);
		this.administrationManager = administrationManager;
		this.discoveryManager = discoveryManager;
		this.connectionInformationStorage = connectionInformationStorage;
		this.messageBus = messageBus;
	}

	@Override
	public void onCreate(Activity forActivity) {
		super.onCreate(forActivity);
		// Every newly created screen starts out allowed to send one device admin request.
		setEnableDeviceAdminRequest();
	}

	/**
	 * Overrides the base onDestroy without calling super.
	 */
	@Override
	public void onDestroy() {
		//empty block intentionally
	}

	@Override
	public void receive(Message2 message) throws MessageException {
		// The base class handles every message first. Then the destination picks at most one
		// branch below, and any other destination is left to the base.
		super.receive(message);
		// Only a package-installed message with an empty action (null or "") starts the agent. If
		// the message carries an action, this branch ignores it.
		if (message.isDestination("net.quaritor.mobicontrol.PACKAGE_INSTALLED") && TextUtils.isEmpty(message.getAction())) {
			getLogger().debug("[MdmInstallerActivityController][receive] Installation of Agent done and it is going to start");
			disconnectInstallerAndDisablingAutoReconnect();
			startNewAgent();
		} else if (message.isDestination("net.quaritor.mobicontrol.admin.onEnableCanceled")) {
			getLogger().debug("[MdmInstallerActivityController][receive] DEVICE_ADMINISTRATOR_ON_ENABLE_CANCELED, cancelling..");
			setEnableDeviceAdminRequest();
			handleCancellation();
		}
		else if (message.isDestination("net.quaritor.mobicontrol.block_transfered")) {
			// Blocks count toward progress only while admin is active. Otherwise the first block
			// to arrive stops the transfer and starts the admin request.
			if (administrationManager.isAdminActive()) {
				notifyDownloadProgress((int) getCurrentBlockNumber(message));
			} else {
				getLogger().debugf("[MdmInstallerActivityController][receive] enabling device admin when we get %s", message.getDestination());
				disconnectAndRequestDeviceAdmin();
			}
		} else if (message.isDestination("net.quaritor.mobicontrol.installer.progress_bar_start")) {
			getLogger().debug("[MdmInstallerActivityController][receive] INTENT_INSTALLER_PROGRESS_BAR_START - activating device admin..");
			if (!administrationManager.isAdminActive()) {
				getLogger().debugf("[MdmInstallerActivityController][receive] enabling device admin when we get %s", message.getDestination());
				disconnectAndRequestDeviceAdmin();
			} else {
				// Admin is already active, so the download proceeds. Bundle.getInt returns 0 when
				// "totalBlocks" is absent, and the progress then starts with a total of zero.
				handleSuccess();
				final Bundle data = message.getExtras();
				int totalBlocks = data.getInt("totalBlocks");
				getLogger().debugf("[MdmInstallerActivityController][receive] starting the download, totalBlocks=%s", totalBlocks);
				notifyDownloadStart(totalBlocks);
			}
		} else if (message.isDestination("net.quaritor.mobicontrol.admin.onEnabled")) {
			getLogger().debug("[MdmInstallerActivityController][receive] DEVICE_ADMINISTRATOR_ON_ENABLED starting download..");
			// Undoes the auto-reconnect switch-off made in disconnectAndRequestDeviceAdmin and
			// reconnects, so the download can run now that admin is granted.
			setEnableAutoReconnect();
			connect();
		} else if (message.isDestination("net.quaritor.mobicontrol.AGENT_UPGRADE")) {
			getLogger().debug("[BaseInstallerActivityController][receive] AGENT_UPGRADE");
			handleAgentUpgradeMessage(message);
		}
	}

	/**
	 * Acts on the upgrade message's action. "wait_for_admin" only logs. "success" reports
	 * completion, disconnects and removes admin. "failed" reports failure and disconnects but
	 * keeps admin. "end" only reports completion. Any other action is ignored.
	 */
	protected void handleAgentUpgradeMessage(final Message2 message2) {

		if (message2.isAction("wait_for_admin")) {
			getLogger().debug("[MdmInstallerActivityController][handleAgentUpgradeMessage] WAIT_FOR_ADMIN..");
		} else if (message2.isAction("success")) {
			getLogger().debug("[MdmInstallerActivityController][InstallerSplashActivity] SUCCESS..");
			notifyKickoffActivityDownloadCompleted();
			disconnectSilent();
			disableAdminMode();
		} else if (message2.isAction("failed")) {
			getLogger().debug("[MdmInstallerActivityController][handleAgentUpgradeMessage] FAILED..");
			notifyKickoffActivityInstallingOfAgentFailed();
			disconnectSilent();
		} else if (message2.isAction("end")) {
			notifyKickoffActivityDownloadCompleted();
		}
	}

	/**
	 * Any exception from disableAdmin is logged as a warning and not rethrown, so the success path
	 * in handleAgentUpgradeMessage still finishes.
	 */
	protected void disableAdminMode() {
		try {
			administrationManager.disableAdmin();
		} catch (Exception e) {
			getLogger().warningWithCause("[MdmInstallerActivityController][disableAdminMode] Error disabling admin mode", e);
		}

	}

	/**
	 * Does nothing when admin is already active. Otherwise the manager decides between the silent
	 * bus message and the explanation dialog, and the dialog's Runnable is run on the UI thread
	 * because it creates and shows views.
	 */
	private void activateDeviceAdmin() {
		if (!administrationManager.isAdminActive()) {
			if (administrationManager.shouldActivateSilently()) {
				activateDeviceAdminSilently();
			} else {
				getParent().runOnUiThread(showDeviceAdminDialog());
			}
		}
	}

	private void activateDeviceAdminSilently() {
		messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.ENABLE_SILENT"));
	}

	/**
	 * Starts the app's own "<package>.DEVICE_ADMIN" activity, but only when admin is inactive and
	 * no earlier request is still pending. The flag is cleared before startActivity, so repeat
	 * calls made before the user answers reach only the log line.
	 */
	final void requestAdmin() {
		getLogger().debug("[MdmInstallerActivityController][requestAdmin] request for Admin enabling");		

		if (!administrationManager.isAdminActive()) {
			if (canSendDeviceAdminRequest()) {
				setDisableDeviceAdminRequest();
				@SuppressLint("InlinedApi")
				final Intent intent = new Intent(getParent().getPackageName() + ".DEVICE_ADMIN");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				// REORDER_TO_FRONT brings an existing instance of the admin activity forward
				// instead of stacking a new one. The dialog's path uses MULTIPLE_TASK instead.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getParent().startActivity(intent);



			}
			else {
				getLogger().info("MdmInstallerActivityController][requestAdmin] waiting for user response for device admin request");
			}
		}
	}

	/**
	 * Returns the dialog as a Runnable so the caller decides which thread runs it. Showing the
	 * dialog clears the request flag. The positive button checks admin again: if still inactive it
	 * launches the admin activity and keeps the flag cleared; if already active it sets the flag
	 * back. Cancel runs the base cancellation, then sets the flag back.
	 */
	private Runnable showDeviceAdminDialog() {
		return new Runnable() {
			@Override
			public void run() {
				setDisableDeviceAdminRequest();
				SafeDialog.Builder dialog = new SafeDialog.Builder(getParent());
				dialog.setMessage(StringResourceIds.deviceadmin_explanation_text);
				String title = getParent().getString(StringResourceIds.app_name);
				dialog.setTitle(title);
				dialog.setIcon(DrawableRes.icon);
				dialog.setPositiveButton(StringResourceIds.deviceadmin_activate_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!administrationManager.isAdminActive()) {
							getLogger().debug("[MdmInstallerActivityController][requestAdmin] request for Admin enabling");
							final Intent intent = new Intent(getParent().getPackageName() + ".DEVICE_ADMIN");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							getParent().startActivity(intent);
							setDisableDeviceAdminRequest();

						} else {
							setEnableDeviceAdminRequest();
						}
					}
				});
				dialog.setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MdmInstallerActivityController.this.handleCancellation();
						setEnableDeviceAdminRequest();

					}
				});
				dialog.show();
			}

		};

	}

	/**
	 * Launches the agent found by discoveryManager. If no agent is installed, or it has no launch
	 * intent, this only logs and the activity stays open.
	 */
	private void startNewAgent() {
		getLogger().debug("[MdmInstallerActivityController][startNewAgent] lookup for agent");

		if (discoveryManager.isAgentInstalled()) {
			getLogger().debugf("[MdmInstallerActivityController][startNewAgent] found the agent [%s]", discoveryManager.getAgentPackageName());
			Intent intent = getParent().getPackageManager().getLaunchIntentForPackage(discoveryManager.getAgentPackageName());
			getLogger().warning("[MdmInstallerActivityController][startNewAgent] found installed mobicontrol: " + intent);
			getLogger().info(discoveryManager.getAgentPackageName() + "\n");
			if (intent != null) {
				getMessageBus().sendMessage(Message2.create("net.quaritor.mobicontrol.INSTALLER_START_NEW_AGENT"));
				try {
					// The launch intent carries the stored connection information plus
					// startedFrom=1 and startedFromInstaller=2.
					Bundle bundle = connectionInformationStorage.toBundle();
					intent.putExtras(bundle);
					intent.putExtra("startedFrom", 1);
					intent.putExtra("startedFromInstaller", 2);
					getParent().startActivity(intent);
					// Cached data is removed only after startActivity returns without throwing.
					removeAllCachedData();
				} catch (ActivityNotFoundException e) {
					notifyKickoffActivityInstallingOfAgentFailed();
					getLogger().errorf("[MdmInstallerActivityController][startNewAgent] unable to launch mobicontrol");
				} finally {
					getMessageBus().sendMessage(Message2.create("net.sotimobicontrol.ui.AGENT_ACTIVE"));
					getParent().finish();
				}
			}
		} else {
			getLogger().debug("[MdmInstallerActivityController][startNewAgent] I couldn't find agent");
		}
	}

	private void setEnableDeviceAdminRequest(){
		stateOfDeviceAdminRequest = true;
	}

	private void setDisableDeviceAdminRequest(){
		stateOfDeviceAdminRequest = false;
	}

	private boolean canSendDeviceAdminRequest(){
		return stateOfDeviceAdminRequest;
	}

	/**
	 * Disconnecting first stops blocks from arriving while the user is asked. With auto-reconnect
	 * off, the installer stays disconnected until the admin-enabled message reconnects it.
	 */
	private void disconnectAndRequestDeviceAdmin(){

		 disconnectInstallerAndDisablingAutoReconnect();
		 activateDeviceAdmin();
	}
}
