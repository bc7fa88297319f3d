/*
 * Handles fired out-of-contact alarms by reading the script path from the intent extras and
 * passing it to ScriptFileExecutor. Its constructor takes the executor and logger, so it is
 * created in code rather than by the system; OutOfContactPolicyManager builds a new one in
 * startAlarms and registers it at runtime.
 */
package net.quaritor.mobicontrol.outofcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;

/**
 * Broadcast receiver for notifications from Alarm Manager on Out Of Contact activity.
 */
public class OutOfContactAlarmReceiver extends BroadcastReceiver {

    /**
     * Extra key under which OutOfContactPolicyManager.createAlarmIntent stores the resolved script
     * path for each alarm.
     */
    public static final String EXTRA_OUT_OF_CONTACT_SCRIPT_FILENAME = "scriptFileName";

    private final LogDispatcher logger;
    private final ScriptFileExecutor scriptFileExecutor;

    public OutOfContactAlarmReceiver(final ScriptFileExecutor scriptFileExecutor,
     LogDispatcher logger) {
        this.logger = logger;
        this.scriptFileExecutor = scriptFileExecutor;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        logger.infof("OutOfContact: received the %s intent from the AlarmManager..", intent.getAction());

        // executes script..
        final String scriptFileName = intent.getExtras().getString(EXTRA_OUT_OF_CONTACT_SCRIPT_FILENAME);
        logger.debugf("OutOfContact: executing the script file %s ..", scriptFileName);
        // Runs on every delivery, so a repeating alarm runs the script again each period.
        scriptFileExecutor.execute(scriptFileName);
    }
}
