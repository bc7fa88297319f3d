/*
 * Handles upgrade progress reports. When the first argument is "end", in any case, it launches the
 * enrollment activity; any other value is read as a total block count. For a count, it first
 * announces on the bus that the installer is connected, then sends a progress-bar-start message
 * carrying the count in a bundle under "totalBlocks". Missing arguments fail; otherwise the result
 * is ok.
 */
package net.quaritor.mobicontrol.ay.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

/**
 * Reports upgrade progress: starts the installer progress bar, or on "end" launches the enrollment activity.
 */
public class UpgradeInfoCommand implements Command {
    public static final String UPGRADE_INFO_NAME = "__upgradeinfo";
    public static final String TOTAL_BLOCKS_KEY = "totalBlocks";

    private final LogDispatcher logger;
    private final Context context;
    private final MessageBus messageBus;

    @Inject
    public UpgradeInfoCommand(final LogDispatcher logger, final Context context, final MessageBus messageBus) {
        this.logger = logger;
        this.context = context;
        this.messageBus = messageBus;
    }

    @Override
    public CommandResult execute(final String[] args) {
        CommandResult commandResult;
        if (args.length < 1) {
            logger.errorf("not enough parameters for __upgradeinfo command");
            commandResult = CommandResult.failed();
        } else {
            if ("end".equalsIgnoreCase(args[0])) {
                launchEnrollmentActivity();
            } else {
                messageBus.sendMessageSilently("net.quaritor.mobicontrol.INSTALLER_CONNECTED_TO_DS");

                // Example: "120" gives a total of 120 blocks; non-numeric text makes
                // Integer.valueOf throw NumberFormatException out of execute.
                showProgressBar(Integer.valueOf(args[0]));
            }
            commandResult = CommandResult.ok();
        }
        return commandResult;
    }

    private void showProgressBar(final int totalBlocks) {
        final Bundle bundle = new Bundle();
        bundle.putInt(TOTAL_BLOCKS_KEY, totalBlocks);
        messageBus.sendMessageSilently(Message2.create("net.quaritor.mobicontrol.installer.progress_bar_start", "apply", bundle));
    }

    private void launchEnrollmentActivity() {
        logger.debug("[UpgradeInformationCommand] launching EnrollmentActivity");

        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // Context, which the injected Context may be.
        final Intent intent = new Intent(context, EnrollmentActivity.class);
        intent.setAction("net.quaritor.mobicontrol.installer.progress_bar_stop");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
