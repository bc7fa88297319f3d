/*
 * Script command that clears the remote-control detection counter, so a device that stopped
 * probing will probe again on its next detection.
 */
package net.quaritor.mobicontrol.model;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

/**
 * Command for resetting this application's internal RC detection counter.
 */
public class ResetRcDetectionCommand implements Command {

    private final Context context;

    public static final String RESET_FAILED_FLAG_COMMAND = "_resetfailedrcdetectionflag";

    @Inject
    public ResetRcDetectionCommand(final Context context) {
        this.context = context;
    }

    @Override
    public CommandResult execute(final String[] arguments) {
        // A fresh detector is enough because the counter lives in named shared preferences, not in
        // the detector. The arguments are ignored, and the result is always ok.
        final RemoteControlDetector rcDetector = new RemoteControlDetector(context);
        rcDetector.resetDetectionState();

        return CommandResult.ok();
    }
}
