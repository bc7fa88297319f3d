/*
 * Install command used for the agent upgrade when the signature detector does not report a release
 * signature, as chosen by MdmInstallCommandProvider. It keeps the MdmInstallCommand install flow
 * and extends only the pre-install step. That step calls makeApkReadable on the APK path and then
 * posts "end" on the AGENT_UPGRADE topic of the message bus.
 */
package net.quaritor.mobicontrol.ay.command;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.command.CommandManager;
import net.quaritor.mobicontrol.appcontrol.command.MdmInstallCommand;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class AgentUpgradeEndCommand extends MdmInstallCommand {
    private final MessageBus messageBus;

    @Inject
    public AgentUpgradeEndCommand(final Context context, final FileSystem fileSystem, final LogDispatcher logger, final MessageBus messageBus, final Environment2 environment, final SettingsStorage settingsStorage,
                                    ApplicationInstallationService applicationInstallationService,  CommandManager commandManager) {
        super(context, fileSystem, logger, environment, settingsStorage, messageBus, applicationInstallationService, commandManager);
        this.messageBus = messageBus;
    }

    @Override
    protected void onPreInstall(String apk_file) throws InterruptedException {
        // Base pre-install work runs first; if it throws InterruptedException, makeApkReadable is
        // not called and no notice is sent.
        super.onPreInstall(apk_file);
        makeApkReadable(apk_file);
        sendUpgradeEnd();
    }

    private void  sendUpgradeEnd() {
        messageBus.sendMessageSilently(Message2.create("net.quaritor.mobicontrol.AGENT_UPGRADE",
                "end"
        ));

    }
}
