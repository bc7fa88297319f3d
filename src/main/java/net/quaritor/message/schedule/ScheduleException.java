/*
 * A MobiControlException subclass thrown when schedule text, times or intervals are invalid,
 * carrying a message and optionally a cause.
 */
package net.quaritor.message.schedule;

import net.quaritor.mobicontrol.MobiControlException;

public class ScheduleException extends MobiControlException {
    public ScheduleException(String detailMessage) {
        super(detailMessage);
    }

    public ScheduleException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
