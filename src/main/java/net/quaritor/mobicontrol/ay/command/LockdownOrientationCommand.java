/*
 * Stores the lockdown screen orientation passed as the single argument in LockdownSettings and
 * then sends a local "change.lockdown.orientation" broadcast. Execution always reports ok; a null,
 * empty or longer argument list is only written to the error log, and nothing is stored or sent.
 */
package net.quaritor.mobicontrol.ay.command;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

public class LockdownOrientationCommand implements Command {
    public static final String LOCKDOWN_ORIENTATION_NAME = "lockdownorientation";

    private final LockdownSettings lockdownSettings;
    private final LogDispatcher logger;
    private final LocalBroadcastManager broadcastManager;

    @Inject
    LockdownOrientationCommand(final LockdownSettings lockdownSettings, final LogDispatcher logger, final LocalBroadcastManager broadcastManager) {
        this.lockdownSettings = lockdownSettings;
        this.logger = logger;
        this.broadcastManager = broadcastManager;
    }

    @Override
    public CommandResult execute(final String[] args) {
        saveOrientation(args);
        return CommandResult.ok();
    }

    private void saveOrientation(final String[] args) {
        // A null array counts as zero arguments, so it reaches the error branch instead of
        // throwing.
        int len = args == null ? 0 : args.length;
        if (len == 1) {
            String orientation = args[0];
            logger.debugf("saveOrientation lockdownorientation=%s", orientation);
            lockdownSettings.setOrientation(orientation);
            // Sent only after setOrientation returns, so the signal follows the stored change.
            broadcastManager.sendBroadcast(new Intent("change.lockdown.orientation"));
        } else {
            logger.errorf("saveOrientation failed [%s]", Arrays.toString(args));
        }
    }

}
