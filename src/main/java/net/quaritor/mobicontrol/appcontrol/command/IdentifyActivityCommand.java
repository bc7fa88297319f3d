/*
 * Finds the top activity of the most recent running task and sends its "package/class" name to the
 * message bus as a custom message. The constructor looks up the ActivityManager system service
 * once. execute calls getActiveActivity, formats the component name and sends it. It reports
 * failure when no task is returned or when sending on the bus throws.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import javax.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;

/**
 * Command to identify top/last active activity and show its name.
 * <br>
 * Syntax: identify_activity
 */
public class IdentifyActivityCommand implements Command {

    public static final String NAME = "identify_activity";

    private final Context context;
    private final MessageBus messageBus;
    private final LogDispatcher logger;

    private final ActivityManager activityManager;

    @Inject
    public IdentifyActivityCommand(final Context context, final MessageBus messageBus, final LogDispatcher logger) {
        this.context = context;
        this.messageBus = messageBus;
        this.logger = logger;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public CommandResult execute(final String[] args) {
        try {
            ComponentName result = getActiveActivity();
            // Null means getRunningTasks returned an empty list, so there is nothing to report.
            if (result == null) {
                return CommandResult.failed();
            }
            String shortClassName = result.getShortClassName();
            String pkgName = result.getPackageName();
            // If the short class name still begins with the package, every occurrence of the
            // package text is removed: package "a.b" with "a.b.Main" becomes "a.b/.Main".
            // Otherwise it is appended as is, and a null short name gives "a.b/null" by string
            // concatenation.
            String className = pkgName + '/' + ((shortClassName != null && shortClassName.startsWith(pkgName)) ? shortClassName.replace(pkgName, "") : shortClassName);
            messageBus.sendMessage(DsMessage.create(context.getString(StringResourceIds.msg_current_activity, className), SecurityEventType.CUSTOM_MESSAGE));

        } catch (final MessageBusException e) {
            logger.errorf("[%s][execute] - failed sending activity message, err=%s", getClass(), e);
            return CommandResult.failed();
        }

        return CommandResult.ok();
    }

    public ComponentName getActiveActivity(){
        // Asks for at most one task and takes its top activity; an empty list gives null, which
        // execute turns into a failed result.
        final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

        return taskInfo.isEmpty() ? null : taskInfo.get(0).topActivity;
    }
}
