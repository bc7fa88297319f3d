/*
 * Fills the script command map with the agent's built-in commands, binding each name constant to
 * its class in singleton scope. The apply command is registered here too. A @Provides method
 * supplies the StringCallback used for apply handler names that have no entry in the apply map.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.command.file.CopyCommand;
import net.quaritor.mobicontrol.command.file.DeleteFileCommand;
import net.quaritor.mobicontrol.command.file.MkDirCommand;
import net.quaritor.mobicontrol.command.file.RestartAgentCommand;
import net.quaritor.mobicontrol.command.file.RmDirCommand;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.reinforcement.MissingFeatureHandler;
import net.quaritor.mobicontrol.script.Command;

/**
 * Registers the agent's own script commands under the names the server sends, and the
 * {@code apply} command that hands its first argument to the apply handlers the other modules
 * bind.
 */
@ModuleName("agent-commands")
public class ScriptCommandModule extends BindingModule {

    @Override
    protected void configure() {
        // Every entry below uses this one MapBinder. The keys are the command classes' name
        // constants, which are the strings a script uses to call the commands.
        final MapBinder<String, Command> commands = getScriptCommandBinder();
        commands.addBinding(ConnectCommand.NAME).to(ConnectCommand.class).in(Singleton.class);
        commands.addBinding(DisconnectCommand.NAME).to(DisconnectCommand.class).in(Singleton.class);
        commands.addBinding(DeviceRenameCommand.NAME).to(DeviceRenameCommand.class).in(Singleton.class);
        commands.addBinding(NotifyCommand.NAME).to(NotifyCommand.class).in(Singleton.class);
        commands.addBinding(WritePrivateProfileStringCommand.NAME).to(WritePrivateProfileStringCommand.class).in(Singleton.class);
        // The secure profile-string command is registered under its NAME2 constant, not under a
        // NAME constant.
        commands.addBinding(WriteSecureProfileStringCommand.NAME2).to(WriteSecureProfileStringCommand.class).in(Singleton.class);
        commands.addBinding(WriteSecureSettingCommand.NAME).to(WriteSecureSettingCommand.class).in(Singleton.class);
        commands.addBinding(AgentWipeCommand.NAME).to(AgentWipeCommand.class).in(Singleton.class);
        commands.addBinding(DeviceAdminCommand.NAME).to(DeviceAdminCommand.class).in(Singleton.class);
        commands.addBinding(LogCommand.LOG_COMMAND_NAME).to(LogCommand.class).in(Singleton.class);
        commands.addBinding(RemarkCommand.REM_NAME).to(RemarkCommand.class).in(Singleton.class);
        commands.addBinding(ShowMessageBoxCommand.SHOW_MESSAGE_BOX_NAME).to(ShowMessageBoxCommand.class).in(Singleton.class);
        commands.addBinding(UpgradeInfoCommand.UPGRADE_INFO_NAME).to(UpgradeInfoCommand.class).in(Singleton.class);
        commands.addBinding(RemovePendingActionCommand.PENDING_ACTION_NAME).to(RemovePendingActionCommand.class).in(Singleton.class);
        commands.addBinding(PasswordChangePromptCommand.PROMPT_PASSWORD_CHANGE_NAME).to(PasswordChangePromptCommand.class).in(Singleton.class);
        commands.addBinding(ReloadAlertSchedulesCommand.RELOAD_ALERT_SCHEDULES_NAME).to(ReloadAlertSchedulesCommand.class).in(Singleton.class);
        commands.addBinding(LockdownOrientationCommand.LOCKDOWN_ORIENTATION_NAME).to(LockdownOrientationCommand.class).in(Singleton.class);
        commands.addBinding(MkDirCommand.NAME).to(MkDirCommand.class).in(Singleton.class);
        // MkDirCommand and RmDirCommand each answer to two keys, NAME and ALIAS, and both keys
        // resolve to the same class.
        commands.addBinding(MkDirCommand.ALIAS).to(MkDirCommand.class).in(Singleton.class);
        commands.addBinding(RmDirCommand.NAME).to(RmDirCommand.class).in(Singleton.class);
        commands.addBinding(RmDirCommand.ALIAS).to(RmDirCommand.class).in(Singleton.class);
        commands.addBinding(DeleteFileCommand.NAME).to(DeleteFileCommand.class).in(Singleton.class);
        commands.addBinding(CopyCommand.NAME).to(CopyCommand.class).in(Singleton.class);
        // RestartAgentCommand comes from the file command package but is registered here with the
        // agent commands.
        commands.addBinding(RestartAgentCommand.NAME).to(RestartAgentCommand.class).in(Singleton.class);
        // ApplyCommand is an ordinary entry in the script map; its handlers live in the separate
        // apply map.
        commands.addBinding(ApplyCommand.NAME).to(ApplyCommand.class).in(Singleton.class);
        // The returned binder is discarded, so the call is kept only for what it registers: the
        // apply handler map is declared even when no module adds an entry.
        getApplyCommandBinder();
    }

    /**
     * An {@code apply} for a handler that no module binds is reported to the server as a feature
     * the device does not support.
     */
    @Provides
    StringCallback provideMissingApplyHandler(final MissingFeatureHandler missingFeatureHandler) {
        // The provider is unscoped, so each injection gets a new callback; every callback only
        // forwards the handler name to MissingFeatureHandler.
        return new StringCallback() {
            @Override
            public void accept(final String handlerName) {
                missingFeatureHandler.handleMissing(handlerName);
            }
        };
    }
}
