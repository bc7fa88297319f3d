package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;

/**
 * A broadcast receiver implementation that listens for screen_on and screen_off actions.
 */
public class BlacklistActivityReceiver extends BroadcastReceiverWrapper {
    private final ScheduledTaskHelper scheduledTaskHelper;

    /**
     * Initializes new instance of the {@link BlacklistActivityReceiver}
     *
     * @param scheduledTaskHelper
     *         scheduled task helper wrapper which handles pause/resume of the scheduled task
     */
    public BlacklistActivityReceiver(ScheduledTaskHelper scheduledTaskHelper) {
        this.scheduledTaskHelper = scheduledTaskHelper;
    }

    @Override
    public void onProcess(Context context, Intent intent) {
        // Every received intent goes to the helper. It pauses on screen off, resumes on screen on,
        // and ignores other actions.
        scheduledTaskHelper.processIntent(intent);
    }
}
