/*
 * Script command "install_system_update", which hands an update package to the platform by
 * broadcast. It first checks that there is at least one argument and that this app holds the
 * master-clear permission. It resolves tokens in the unquoted path and confirms the file exists
 * and is not empty. It refuses when encrypted storage applies, then broadcasts an intent carrying
 * the normalized path. Every failure is logged and also sent over the message bus. An ok result
 * only means the broadcast was sent.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.encryption.EncryptionManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Moto script command to install a system update package.
 * <p/>
 * The first parameter is the path of the update package.
 */
public class SystemUpdateCommand implements Command {
    /**
     * Install system update command name.
     */
    public static final String installSystemUpdate = "install_system_update";

    /**
     * The broadcast action; the package path travels in the "file" extra.
     */
    private static final String updatePackageAction = "com.zalvidor.intent.action.UPDATE_PACKAGE";
    private static final String masterClearPermission = "android.permission.MASTER_CLEAR";

    private static final String fileExtraKey = "file";

    private final Context context;
    private final Environment2 sdcardPathProvider;
    private final EncryptionManager deviceState;
    private final MessageBus dsMessenger;
    private final MotoDeviceManager sdcardMount;

    private final LogDispatcher logger;

    /**
     * Constructor.
     *
     * @param context               an app context
     * @param logger                the logger.
     * @param sdcardPathProvider    a path provider
     * @param deviceState           the encryption status manager
     * @param sdcardMount           the sdcard mount manager
     * @param dsMessenger           the messenger
     */
    @Inject
    public SystemUpdateCommand(
            final Context context,
            final LogDispatcher logger,
            final Environment2 sdcardPathProvider,
            final EncryptionManager deviceState,
            final MotoDeviceManager sdcardMount,
            final MessageBus dsMessenger
    ) {

        this.context = context;
        this.logger = logger;
        this.sdcardPathProvider = sdcardPathProvider;
        this.deviceState = deviceState;
        this.dsMessenger = dsMessenger;
        this.sdcardMount = sdcardMount;
    }

    @Override
    public CommandResult execute(final String[] parameters) {
        if (parameters.length < 1) {
            logger.errorf("Not enough parameters for %s", installSystemUpdate);
            return CommandResult.failed();
        }
        // The check is against this app's own package, so it fails when this app lacks the
        // permission, and nothing is broadcast.
        if (PackageManager.PERMISSION_DENIED == context.getPackageManager().checkPermission(masterClearPermission, context.getPackageName())) {
            logger.errorf("Not enough permission to conduct system update.");
            return CommandResult.failed();
        }
        // Only the first parameter is used. Quotes are stripped before tokens are resolved, so a
        // quoted path with tokens still resolves.
        final String packageFilePath = sdcardPathProvider.resolveTokens(StringUtils.unquote(parameters[0]));
        return installUpdate(packageFilePath) ? CommandResult.ok() : CommandResult.failed();
    }

    private boolean installUpdate(final String packageFilePath) {
        boolean success = true;
        try {
            final File updateFile = new File(packageFilePath);
            // A missing file and a zero-length file are both reported with the file-not-found
            // string.
            if (!updateFile.exists() || updateFile.length() <= 0) {
                reportFailure(context.getString(StringResourceIds.str_error_file_not_found, packageFilePath));
                success = false;
            } else {
                checkNotEncrypted(packageFilePath);
                // normalizeSdcardPath is static and only rewrites known mount prefixes. For
                // example, "/mnt/sdcard/up.zip" becomes "/sdcard/up.zip", and other paths pass
                // unchanged.
                context.sendBroadcast(createUpdateIntent(sdcardMount.normalizeSdcardPath(packageFilePath)));
            }
        } catch (Exception e) {
            reportFailure(e.getMessage());
            success = false;
        }
        return success;
    }

    private void checkNotEncrypted(final String packageFilePath) throws CommandException {
        // && binds tighter than ||, so internal encryption blocks every path. External encryption
        // blocks only paths under the root path. For example, with external storage encrypted and
        // internal not, "<root>/u.zip" aborts and a path elsewhere proceeds.
        if (packageFilePath.startsWith(sdcardPathProvider.getRootPath()) && deviceState.isExternalStorageEncrypted()
                || deviceState.isInternalStorageEncrypted()) {
            throw new CommandException(context.getString(StringResourceIds.command_aborted_encrypted_storage));
        }
    }

    private static Intent createUpdateIntent(final String packageFilePath) {
        final Intent intent = new Intent(updatePackageAction);
        intent.putExtra(fileExtraKey, packageFilePath);
        return intent;
    }

    private void reportFailure(final String message) {
        // Failures go out as DEVICE_ERROR events at WARN severity.
        dsMessenger.sendMessage(DsMessage.createWithSeverity(message, SecurityEventType.DEVICE_ERROR, MessageSeverity.WARN));
        logger.errorf("[MotoSystemUpdateCmd][reportFailureToDs] error :  %s", message);
    }
}
