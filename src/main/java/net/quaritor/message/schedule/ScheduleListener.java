/*
 * Adapts the scheduler's listener interface to the message bus: when a schedule fires it sends the
 * configured service command as a message, and removal does nothing.
 */
package net.quaritor.message.schedule;

import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.service.ServiceCommand;

import org.jetbrains.annotations.NotNull;

class ScheduleListener implements net.quaritor.mobicontrol.schedule.ScheduleListener {

    private final MessageBus notifier;
    private final ServiceCommand message;

    ScheduleListener(@NotNull MessageBus notifier, @NotNull ServiceCommand message) {
        this.notifier = notifier;
        this.message = message;
    }

    @Override
    public void onSchedule() {
        notifier.sendMessage(message.asMessage());
    }

    @Override
    public void onRemove() {
    }
}
