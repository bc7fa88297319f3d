/*
 * Builds the pending action that asks for a package to be uninstalled, and the id it is stored
 * under. createUninstallAction checks its inputs and puts the package name into a Bundle under
 * "package". It loads the title and description from string resources and sets the id through
 * createId. Any caller that calls createId with the same package therefore gets the key of that
 * action.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.os.Bundle;

import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Holds only static factory helpers; the private constructor prevents instances.
 */
final class AppcontrolPendingActions {

    private AppcontrolPendingActions() {}

    static PendingAction createUninstallAction(final Context context, final String packageName) {
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        Preconditions.checkNotEmpty(packageName, "packageName parameter can't be null or empty.");

        final Bundle bundle = new Bundle();
        bundle.putString("package", packageName);

        final String title = context.getString(StringResourceIds.str_pending_application_uninstallation_required);
        final String description = context.getString(StringResourceIds.str_pending_application_uninstallation_required_description);
        final PendingAction pendingAction = new PendingAction(PendingActionType.APPLICATION_UNINSTALL,
                title, description, bundle);
        // For package "com.example.app" the id is "uninstall.com.example.app". Two actions for the
        // same package therefore always get identical ids.
        pendingAction.setId(createId(packageName));

        return pendingAction;
    }

    static String createId(final String packageName) {
        // A null or empty name is rejected here too, because createId is also callable on its own.
        Preconditions.checkNotEmpty(packageName, "packageName parameter can't be null or empty.");
        return "uninstall." + packageName;
    }
}
