package net.quaritor.mobicontrol.common.configuration;

/**
 * Holds a start and an end as longs, with equality and hashing based on both values. Each field is
 * volatile, so a single read sees the latest single write from any thread.
 */
public class TimeRange {
    private volatile long start;
    private volatile long end;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * Copies end before start, as two separate volatile writes.
     */
    public void copyFrom(TimeRange timeRange) {
        this.end = timeRange.getEnd();
        this.start = timeRange.getStart();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;
        } else if (!(obj instanceof TimeRange)) {
            result = false;
        } else {
            TimeRange other = (TimeRange)obj;

            if (this.end != other.end) {
                result = false;
            } else if (this.start != other.start) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit long into an int by XOR-ing its high and low halves, then combines the
        // two as 31 times the start hash plus the end hash.
        int result = (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (end ^ (end >>> 32));
        return result;
    }
}
