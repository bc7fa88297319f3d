/*
 * On the device-ready bus message, starts device admin activation when the agent was started by an
 * installer and admin is not yet active. If the package signature matches the system signature, it
 * asks for silent activation by posting ENABLE_SILENT on the bus. Otherwise it falls back to the
 * admin notification manager, which prompts the user. The started-by-installer flag is a boolean
 * in settings storage: setStartWithInstallerOrINI writes it, and each device-ready message reads
 * it again.
 */
package net.quaritor.mobicontrol.admin;

import android.util.Log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;

import org.jetbrains.annotations.NotNull;

/**
 * The class-level subscription means receive is called for the device-ready action only.
 */
@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
public class DeviceAdminStartupAgentListener implements MessageReceiver {

    /**
     * Settings key in the Info section; an unset value reads as false.
     */
    static final StorageKey START_WITH_INSTALLER = StorageKey.create(
            "Info", "StartWithInstaller");

    private final MessageBus messageBus;
    private final ApplicationSignatureDetector signatureDetector;
    private final AdminNotificationManager deviceAdminNotificationManager;
    private final DeviceAdministrationManager deviceAdministrationManager;
    private final SettingsStorage storage;

    @Inject
    public DeviceAdminStartupAgentListener(@NotNull MessageBus messageBus, @NotNull ApplicationSignatureDetector signatureDetector,
                                    @NotNull AdminNotificationManager deviceAdminNotificationManager,
                                    @NotNull DeviceAdministrationManager deviceAdministrationManager,
                                    @NotNull SettingsStorage storage) {
        this.messageBus = messageBus;
        this.signatureDetector = signatureDetector;
        this.deviceAdminNotificationManager = deviceAdminNotificationManager;
        this.deviceAdministrationManager = deviceAdministrationManager;
        this.storage = storage;

    }

    public void handleInstallerDeviceAdminActivation() {
        //Agent started by the installer
        if (isStartWithInstallerOrINI() && !deviceAdministrationManager.isAdminActive()) {
            if (signatureDetector.matchesSystemSignature()) {
                Log.d("deviceagent","[DeviceAdminStartupAgentListener][handleInstallerDeviceAdminActivation]Agent started by a plus installer");
                // The enabling itself is left to the subscribers of ENABLE_SILENT; this class only
                // requests it.
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.ENABLE_SILENT"));
            } else {
                //Elm/generic installer,  install  admin manually
                Log.d("deviceagent","[DeviceAdminStartupAgentListener][handleInstallerDeviceAdminActivation]Agent started by an Elm or a generic installer");
                // Without a system signature, no silent path is tried, and the user is asked
                // through the admin notification manager instead.
                deviceAdminNotificationManager.addNotification();
            }
        }
    }

     // Checks whether the agent was started by the installer, from the stored flag.
     @SuppressWarnings("PMD.AvoidReassigningParameters")
     private boolean isStartWithInstallerOrINI() {
        Log.d("deviceagent","[DeviceAdminStartupAgentListener][setStartWithInstallerOrINI] start with installer");
        // or(false) makes an unset key count as not started by the installer.
        return storage.getValue(START_WITH_INSTALLER).getBoolean().or(false);
    }

    public void setStartWithInstallerOrINI(boolean startWithInstaller) {
        Log.d("deviceagent","[DeviceAdminStartupAgentListener][setStartWithInstallerOrINI] set to " + startWithInstaller);
        // The value must be stored before the device-ready message arrives, or the activation
        // check will not see it.
        storage.setValue(START_WITH_INSTALLER, StorageValue.ofBoolean(startWithInstaller));
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        Log.d("deviceagent","[DeviceAdminStartupAgentListener][receive] Config Device Ready");
        // The message content is not read; only its arrival triggers the check.
        handleInstallerDeviceAdminActivation();
    }
}
