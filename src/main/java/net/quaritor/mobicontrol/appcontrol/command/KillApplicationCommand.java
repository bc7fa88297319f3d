/*
 * Stops an installed application named by the first argument. The package must first resolve
 * through the PackageManager. If the application service reports it running, the run manager's
 * stop result decides the outcome; an installed app that is not running counts as success. No
 * argument, an empty name or an unknown package each give a failed result.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.appcontrol.ApplicationRunManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;

import org.jetbrains.annotations.NotNull;

/**
 * Kills a running application by the given package name.
 */
public class KillApplicationCommand implements Command {

    public static final String NAME = "kill_application";

    private final ApplicationRunManager applicationRunManager;
    private final ApplicationService applicationService;
    private final Context context;
    private final LogDispatcher logger;

    /**
     * Create a new kill application command.
     *
     * @param context                the application context
     * @param applicationRunManager  the application run manager
     * @param applicationService     application service
     * @param logger                 the logger service for writing to the agent log
     */
    @Inject
    public KillApplicationCommand(@NotNull final Context context,
                                  @NotNull final ApplicationRunManager applicationRunManager,
                                  @NotNull final ApplicationService applicationService,
                                  @NotNull final LogDispatcher logger) {
        this.applicationRunManager = applicationRunManager;
        this.applicationService = applicationService;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) throws CommandException {
        // Checked before indexing so an empty array fails instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (args.length == 0) {
            logger.errorf("Invalid number of parameters for", NAME);
            return CommandResult.failed();
        }

        // Used exactly as given, without unquoting or token resolution.
        String packageName = args[0];
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // An unknown package makes getPackageInfo throw NameNotFoundException, which is
                // caught below and ends in a failed result.
                if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                    boolean isRunning = applicationService.isApplicationRunning(packageName);
                    // Starts as true so that an installed app that is not running reports ok
                    // without a stop call.
                    boolean result = true;
                    if (isRunning) {
                        result = applicationRunManager.stopApplication(packageName);
                    }

                    if (result) {
                        return CommandResult.ok();
                    }
                    return CommandResult.failed();
                }
            } catch (final PackageManager.NameNotFoundException e) {
                logger.errorWithCause("[KillApplicationCommand][execute] Failed executing script, err=%s", e);
            }
        }

        return CommandResult.failed();
    }
}
