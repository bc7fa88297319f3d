/*
 * Handles the identify_package_certificate script command, which logs each signing signature of
 * one installed package. It needs exactly one non-empty parameter, the package name. It fails on
 * any other parameter count, or when the package is not installed. The package manager and the
 * logger are injected into fields.
 */
package net.quaritor.mobicontrol.apiservice;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;

public class PackageCertificateCommand implements Command {
    public static final String commandName = "identify_package_certificate";

    @Inject
    private PackageManager packageManager;

    @Inject
    private LogDispatcher logger;

    @Override
    public CommandResult execute(final String[] parameters) throws CommandException {
        if (parameters.length == 1 && !TextUtils.isEmpty(parameters[0])) {
            String packageName = parameters[0];

            try {
                final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

                // toCharsString gives each signature as a hex character string, logged at error
                // level with one log call per signature.
                for (Signature sig : packageInfo.signatures) {
                    logger.errorf("Signature of " + packageName + ": " + sig.toCharsString() + "\n");
                }
            } catch (PackageManager.NameNotFoundException e) {
                logger.errorf("Package Name not found " + packageName);
                return CommandResult.failed();
            }

            return CommandResult.ok();
        } else {
            logger.errorf("Insufficent arugments for IdentifyPackageCertificateScriptCommand");
            return CommandResult.failed();
        }

    }
}
