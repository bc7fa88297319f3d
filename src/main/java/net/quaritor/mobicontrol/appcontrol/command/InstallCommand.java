/*
 * Installs the APK whose path is the first script argument, or stores the arguments for later
 * while the command manager has this command paused. After resolving environment tokens and
 * granting file access, it takes one of two paths. A file name containing the agent's own app
 * file-name prefix is not installed directly: the user is prompted instead, through a modal dialog
 * when lockdown is on outside admin mode and through a notification otherwise. Any other file goes
 * to the installation service on internal storage. IO and service exceptions are logged and end in
 * a failed result.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.lockdown.LockdownStateManager;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.ui.GenericInstallDialogActivity;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.notification.Notification2;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;

/**
 * This command is used to install the program specified by the given script parameter.
 * <br>
 * The script parameter is the apk file name.
 */
public class InstallCommand implements Command {

    public static final String NAME = "install";

    private final Context context;
    private final ApplicationInstallationService applicationService;
    private final EventJournal journal;
    private final LogDispatcher logger;
    private final FileSystem fileSystem;
    private final Environment2 environment;

    private final LockdownStateManager lockdownProcessor;
    
    private final AdminModeDirector adminModeDirector;
    
    private final ModalActivityManager modalActivityManager;
    
    private final NotificationMessageManager notificationMessageManager;

    private final CommandManager commandManager;

    @Inject
    public InstallCommand(final Context context,
                          final ApplicationInstallationService applicationService,
                          final LockdownStateManager lockdownProcessor,
                          final EventJournal journal,
                          final LogDispatcher logger,
                          final FileSystem fileSystem,
                          final Environment2 environment,
                          final AdminModeDirector adminModeDirector,
                          final ModalActivityManager modalActivityManager,
                          final NotificationMessageManager notificationMessageManager,
                          final CommandManager commandManager) {
        this.context = context;
        this.applicationService = applicationService;
        this.journal = journal;
        this.logger = logger;
        this.fileSystem = fileSystem;
        this.environment = environment;
        this.lockdownProcessor = lockdownProcessor;
        this.adminModeDirector = adminModeDirector;
        this.modalActivityManager = modalActivityManager;
        this.notificationMessageManager = notificationMessageManager;
        this.commandManager = commandManager;
    }

    /**
     * Builds a VIEW intent on a file URI with the APK MIME type, which Android routes to the
     * package installer. FLAG_ACTIVITY_NEW_TASK is required to start an activity from outside an
     * activity, such as from a notification. The argument is used as a file path.
     */
    public static Intent createInstallationIntent(final String packageName) {
        Uri packageURI = Uri.fromFile(new File(packageName));
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(packageURI, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Lowercases the path and formats the first regex match as a version; when nothing matches it
     * yields an empty string, which then goes into the event message.
     */
    private static String getVersionFromFile(final String file) {
        String s = file.toLowerCase();
        Matcher matcher = Pattern.compile("").matcher(s);
        return (matcher.find()) ? formatVersion(matcher.group()) : "";
    }

    private static String formatVersion(final String version) {
        // Inserts a dot at the middle index: "4512" has length 4, so the dot lands at index 2,
        // giving "45.12". "123" gives "1.23". Anything shorter than 3 characters becomes an empty
        // string.
        return (version.length() >= 3) ? new StringBuilder(version).insert(version.length() / 2, ".").toString() : "";
    }

    @Override
    public CommandResult execute(final String[] args) {
        if (commandManager.isPaused(NAME)) {
            //store command arguments to be run later on
            commandManager.storeArguments(NAME, args);
            // Returns ok while paused, so the caller cannot tell a deferred install from a
            // finished one.
            return CommandResult.ok();
        }

        try {
            if (args.length >= 1) {
                // The argument is unquoted first so that tokens inside a quoted path are still
                // resolved.
                String packageName = getEnvironment().resolveTokens(StringUtils.unquote(args[0]));
                // Access is granted before either branch so the installer can read the file;
                // installMobiControl grants it again on its own path.
                fileSystem.grantAccessRecursively(packageName);
                getLogger().debugf("[InstallCommand][execute] packageName=%s", packageName);

                // The path is lowercased with the English locale to avoid locale-specific case
                // mapping. The prefix resource is compared as stored, so it only matches if that
                // string is lower case.
                if (packageName.toLowerCase(Locale.ENGLISH).contains(context.getString(StringResourceIds.app_file_name_prefix))) {
                    return installMobiControl(packageName) ? CommandResult.ok() : CommandResult.failed();
                } else {
                    // This command always installs to internal memory and ignores any further
                    // arguments.
                    return applicationService.installApplication(packageName, StorageType.INTERNAL_MEMORY) ? CommandResult.ok() : CommandResult.failed();
                }
            } else {
                getLogger().errorf("app name for install hasn't been recognized");
                return CommandResult.failed();
            }
        } catch (final IOException e) {
            getLogger().errorWithCause("[InstallCommand] - installMobiControl failed", e);
        } catch (final ApplicationServiceException e) {
            getLogger().errorWithCause("[InstallCommand] - installMobiControl failed", e);
        }

        // Reached only after one of the caught exceptions.
        return CommandResult.failed();
    }

    /**
     * Returns true once the user has been prompted, not once the install has happened; false comes
     * only from an IOException while granting access.
     */
    private boolean installMobiControl(final String packageName) {
        try {
            fileSystem.grantAccessRecursively(packageName);
            String message = context.getString(StringResourceIds.str_eventlog_new_version_available, getVersionFromFile(packageName));
            getLogger().debugf("[InstallCommand][installMobiControl] message=%s", message);
            Notification2 notification = Notification2.builder()
                    .withMessage(message)
                    .withIntent(createInstallationIntent(packageName))
                    .withDefaultAction()
                    .build();

            // The message is journaled on both branches, before the choice between dialog and
            // notification.
            getJournal().logInfo(message);
            // In lockdown without admin mode the notification built above is never shown; the
            // modal dialog replaces it.
            if (lockdownProcessor.isLockdownEnabled() && !adminModeDirector.isAdminMode()) {
                logger.info("[InstallCommand][installMobiControl]agent upgrade: as the device in the lockdown mode, displaying the additional pop-up dialog..");
                displayRequireInstallationDialog(packageName);
            } else {
                logger.info("[InstallCommand][installMobiControl] should show the notification message");
                notificationMessageManager.showNotification(notification);
            }

            return true;
        } catch (final IOException e) {
            getLogger().errorWithCause("installMobiControl failed", e);
            return false;
        }
    }

    /**
     * The dialog activity receives the APK path under the "packageName" extra and is launched
     * through the modal activity manager rather than directly.
     */
    private void displayRequireInstallationDialog(final String packageName) {
        Intent dialogActivityIntent = new Intent(context, GenericInstallDialogActivity.class);
        dialogActivityIntent.setAction(Intent.ACTION_MAIN);
        dialogActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogActivityIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        dialogActivityIntent.putExtra("packageName", packageName);
        logger.debugf("[InstallCommand][displayRequireInstallationDialog]starting the dialog activity to request the installation of the %s:", packageName);
        modalActivityManager.startModalActivity(context, dialogActivityIntent);
    }

    /**
     * execute and installMobiControl read these through the getters rather than the fields, so a
     * subclass that overrides a getter changes their behavior.
     */
    protected EventJournal getJournal() {
        return journal;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected Environment2 getEnvironment() {
        return environment;
    }

    protected Context getContext() {
        return context;
    }

}
