/*
 * Adds no behaviour of its own. Its injectable constructor passes the context, logger and pending
 * action manager through, so the injector can build the notification manager that
 * DeviceAdminNotificationManager implements.
 */
package net.quaritor.mobicontrol.admin;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;

/**
 * The agent's admin notification: the {@link net.quaritor.mobicontrol.pendingaction.PendingActionType#DEVICE_ADMIN}
 * pending action of {@link DeviceAdminNotificationManager}.
 */
public class InstallerAdminNotificationManager extends DeviceAdminNotificationManager {

    @Inject
    public InstallerAdminNotificationManager(final Context context, final LogDispatcher logger,
                                             final PendingActionManager pendingActionManager) {
        super(context, logger, pendingActionManager);
    }
}
