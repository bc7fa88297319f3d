package net.quaritor.mobicontrol.bb.customdata;

import net.quaritor.mobicontrol.schedule.ScheduleListener;

/**
 * Reads the custom data from the custom data store on each schedule tick
 * and notifies listeners if required.
 */
class ScheduleTaskListener implements ScheduleListener {
    final CustomDataConditionHandler handler;

    ScheduleTaskListener(CustomDataConditionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSchedule() {
        // Each tick runs a full poll. Cancelling the schedule needs no cleanup here.
        this.handler.poll();
    }

    @Override
    public void onRemove() {

    }
}
