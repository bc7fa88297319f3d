/*
 * Rate-limits the "database operation failed" event-log message. reportDatabaseError posts a
 * DEVICE_ERROR message with ERROR severity on the message bus only when nothing was reported yet
 * or the last report is older than the throttle window, then records the time. The window starts
 * at five minutes and setThrottleMillis can change it. Both methods hold the same lock, and the
 * class is a Singleton, so one timestamp is shared across threads.
 */
package net.quaritor.mobicontrol;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

@Singleton
public class DatabaseErrorThrottle {

    private final Context context;
    private final MessageBus messageBus;

    /**
     * 1000 * 60 * 5 = 300000 ms; it is only used as the initial throttleMillis.
     */
    private static final int lastErrorTime = 1000 * 60 * 5; // 5 minutes

    private int throttleMillis;
    /**
     * Absent until the first report, which makes the first call always post.
     */
    private Optional<DateTime> lastErrorReported;
    private final Object lock;

    @Inject
    public DatabaseErrorThrottle(@NotNull final Context context, @NotNull final MessageBus messageBus) {
        this.context = context;
        this.messageBus = messageBus;
        throttleMillis = lastErrorTime;
        lastErrorReported = Optional.absent();
        lock = new Object();

    }

    /**
     * Report database error. At most one error is reported per throttle period (five minutes by default).
     */
    public void reportDatabaseError() {
        synchronized (lock) {
            // With a report stamped at t and the default window, a call at t + 300000 ms is still
            // suppressed because t is not before t; only a later call posts.
            if (!lastErrorReported.isPresent() || lastErrorReported.get().isBefore(DateTime.now().minusMillis(throttleMillis))) {
                messageBus.postMessage(DsMessage.createWithSeverity(
                        context.getString(StringResourceIds.str_eventlog_database_operation_failed),
                        SecurityEventType.DEVICE_ERROR,
                        MessageSeverity.ERROR));
                // Suppressed calls leave the stamp alone, so the window counts from the last
                // posted report, not the last attempt.
                lastErrorReported = Optional.of(DateTime.now());
            }

        }
    }

    @ApiMarker
    protected void setThrottleMillis(final int millis) {
        synchronized (lock) {
            throttleMillis = millis;
        }
    }
}
