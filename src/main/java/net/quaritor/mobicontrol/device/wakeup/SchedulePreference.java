/*
 * Persists a single wake-up schedule and its hold timeout in a private SharedPreferences file and
 * rebuilds them on demand, reaching the context and logger through the owning processor. All three
 * methods are synchronized on this instance, so a write and a read never interleave.
 */
package net.quaritor.mobicontrol.device.wakeup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.quaritor.mobicontrol.schedule.PeriodicSchedule;

final class SchedulePreference {
    private static final String PREFERENCES_NAME = "WakeUpSchedule";

    final WakeUpProcessor processor;

    SchedulePreference(final WakeUpProcessor processor) {
        this.processor = processor;
    }

    synchronized PeriodicSchedule readSchedule() {
        final SharedPreferences preference =
                processor.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        PeriodicSchedule vendorWakeSchedule = null;
        // A missing or empty ID means nothing is stored, and null is returned; any other missing
        // key falls back to 0.
        if (TextUtils.isEmpty(preference.getString("ID", ""))) {
            processor.log.debug("[WakeUpProcessor][SchedulePreference$readSchedule] Empty preference encountered!");
        } else {
            vendorWakeSchedule = new PeriodicSchedule(
                    preference.getString("ID", ""),
                    preference.getLong("StartTime", 0),
                    preference.getLong("EndTime", 0),
                    preference.getLong("Period", 0),
                    true
            );
        }
        return vendorWakeSchedule;
    }

    /**
     * A write with a null or unnamed schedule leaves no HoldTimeout key, so this method then
     * returns the fallback.
     */
    synchronized long readHoldTimeout() {
        final SharedPreferences preference =
                processor.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // defaults to 5 seconds
        return preference.getLong("HoldTimeout", 5000L);
    }

    synchronized void writeSchedule(final PeriodicSchedule schedule,
                                    final long holdTimeout) {
        final SharedPreferences preferences =
                processor.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = preferences.edit();

        // Clearing first means a null schedule, or one with an empty ID, erases every key, which
        // is how a cancel is stored.
        edit.clear();
        if (schedule != null && !TextUtils.isEmpty(schedule.getId())) {
            edit.putString("ID", schedule.getId());
            edit.putLong("StartTime", schedule.getStartTime());
            edit.putLong("EndTime", schedule.getEndTime());
            edit.putLong("Period", schedule.getPeriod());
            edit.putLong("HoldTimeout", holdTimeout);
        }
        // commit writes synchronously, so a following readSchedule already sees the new values.
        edit.commit();
    }
}
