/*
 * Adds and removes home-screen shortcuts through the device's enterprise ApplicationPolicy. Both
 * methods follow the same pattern: they call the policy, count a RuntimeException as a failed
 * call, log the outcome, and post a localized error on the message bus on failure. Callers only
 * ever get a boolean, and the error message is sent whether the call returned false or threw.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;

import org.jetbrains.annotations.NotNull;

public class SamsungV3HomeShortcutManager implements HomeShortcutManager {
    private final ApplicationPolicy applicationPolicy;
    private final MessageBus messageBus;
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public SamsungV3HomeShortcutManager(@NotNull final Context context, @NotNull final ApplicationPolicy applicationPolicy, @NotNull final MessageBus messageBus,
                                        @NotNull final LogDispatcher logger) {
        this.applicationPolicy = applicationPolicy;
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean addHomeShortcut(@NotNull String packageName, @NotNull String activityName) {
        // Starts as false so that a policy call that throws leaves the result as failed, and the
        // error message below is still sent.
        boolean addHomeShortcut = false;
        try {
            addHomeShortcut = applicationPolicy.addHomeShortcut(packageName, activityName);
            // This debug log is reached only when the policy call returns. On an exception, only
            // the warning in the catch block is written.
            logger.debugf("[HomeShortcutCommand] Add '%s' shortcut on to '%s', result=%s",
                    packageName,
                    activityName,
                    addHomeShortcut);
        } catch (RuntimeException e) {
            logger.warningWithCause("[HomeShortcutCommand][addHomeShortcut] Unable to create home shortcut", e);
        }
        // The error text is the shortcut-error string resource formatted with the package name. It
        // is sent as a CUSTOM_MESSAGE security event.
        if (!addHomeShortcut) {
            messageBus.sendMessage(DsMessage.create(context.getString(StringResourceIds.str_error_adding_shortcut, packageName), SecurityEventType.CUSTOM_MESSAGE));
        }

        return addHomeShortcut;
    }

    @Override
    public boolean removeHomeShortcut(@NotNull String packageName, @NotNull String activityName) {
        boolean deleted;
        try {
            deleted = applicationPolicy.deleteHomeShortcut(packageName, activityName);
        } catch (RuntimeException e) {
            // Assigned in the catch block so the variable is definitely assigned on every path; a
            // call that throws counts as not deleted.
            deleted = false;
            logger.warningWithCause("[HomeShortcutCommand][removeHomeShortcut] Unable to remove home shortcut", e);
        }
        // Unlike addHomeShortcut, this log runs after both the success path and the exception
        // path, so result=false is also logged when the policy call threw.
        logger.debugf("[HomeShortcutCommand] Delete '%s' shortcut from '%s', result=%s", packageName, activityName, deleted);

        if (!deleted) {
            messageBus.sendMessage(DsMessage.create(context.getString(StringResourceIds.str_error_removing_shortcut, packageName), SecurityEventType.CUSTOM_MESSAGE));
        }

        return deleted;
    }
}
