/*
 * Holds an immutable pair of millisecond offsets from a day's start, for example 32400000 to
 * 63000000 for 09:00 to 17:30. Nothing checks that the end lies after the start or within the day.
 */
package net.quaritor.message.schedule;

/**
 * A window within a day, as milliseconds after the day's start.
 */
public class TimeWindow {
    private final long startOffset;
    private final long endOffset;

    public TimeWindow(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    @Override
    public String toString() {
        return "TimeWindow{" + startOffset + "-" + endOffset + '}';
    }
}
