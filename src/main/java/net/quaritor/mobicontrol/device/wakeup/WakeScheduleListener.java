/*
 * Bridges schedule callbacks to the processor's wake-up handler: each firing wakes the device for
 * a bounded hold time, and removal releases the lock. Failures are logged rather than rethrown, so
 * the schedule keeps running.
 */
package net.quaritor.mobicontrol.device.wakeup;

import net.quaritor.mobicontrol.schedule.ScheduleListener;

final class WakeScheduleListener implements ScheduleListener {

    final WakeUpProcessor processor;

    WakeScheduleListener(final WakeUpProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onSchedule() {
        processor.log.debug("[WakeScheduleListener][onSchedule] - begin");
        try {
            // The processor's handler must already exist here; setWakeUpSchedule creates it before
            // it registers this listener.
            processor.wakeUpHandler.wakeUp(computeHoldTimeout());
        } catch (WakeUpException exception) {
            processor.log.errorWithCause("[WakeScheduleListener][onSchedule] - Failed to schedule Wake-up listener", exception);
        }
        processor.log.debug("[WakeScheduleListener][onSchedule] - end");
    }

    @Override
    public void onRemove() {
        processor.log.debug("[WakeScheduleListener][onRemove] - begin");
        try {
            processor.wakeUpHandler.release();
        } catch (WakeUpException exception) {
            processor.log.errorWithCause("[WakeScheduleListener][onSchedule] - Failed to remove Wake-up schedule listener", exception);
        }
        processor.log.debug("[WakeScheduleListener][onRemove] - end");
    }

    // hold timeout defaults to 5 seconds and is capped at 20 seconds
    private long computeHoldTimeout() {
        // A non-positive value such as 0 gives 5000 ms, 30000 is cut to 20000, and 12000 passes
        // through unchanged.
        final long timeout = processor.holdTimeout > 0 ? processor.holdTimeout : 5000L;
        return timeout <= 20000L ? timeout : 20000L;
    }
}
