/*
 * Builds one AdminActivationTask per configuration item from the Context, the device
 * administration manager, the admin notifier, the message bus and the base class's event journal.
 * The logger parameter goes only to BaseTaskFactory for the chain. This class keeps no copy of it,
 * and the tasks receive none.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.DeviceAdminNotificationManager;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.AdminActivationTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class DeviceAdminTaskFactory extends BaseTaskFactory {

    private final Context context;
    private final DeviceAdministrationManager adminManager;
    private final MessageBus messageBus;
    private final DeviceAdminNotificationManager adminNotifier;

    @Inject
    public DeviceAdminTaskFactory(@NotNull final Context context,
                                  @NotNull final DeviceAdministrationManager adminManager,
                                  @NotNull final MessageBus messageBus,
                                  @NotNull final EventJournal eventJournal,
                                  @NotNull final DeviceAdminNotificationManager adminNotifier,
                                  @NotNull final LogDispatcher logger) {
        // logger is consumed by super only; no field here holds it.
        super(eventJournal, logger);
        this.context = context;
        this.adminManager = adminManager;
        this.messageBus = messageBus;
        this.adminNotifier = adminNotifier;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Order differs from the constructor: the notifier precedes the message bus here, and the
        // journal comes last.
        return new AdminActivationTask(context, adminManager, adminNotifier, messageBus, getEventBus());
    }
}
