/*
 * Holds an immutable pair of byte counts. UsageReportProvider writes one record per uid into the
 * report.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

/**
 * Bytes received and sent, by one uid or in total.
 */
public final class TrafficRecord {
    private final long rx;
    private final long tx;

    public TrafficRecord(final long rx, final long tx) {
        this.rx = rx;
        this.tx = tx;
    }

    public long getRx() {
        return rx;
    }

    public long getTx() {
        return tx;
    }

    @Override
    public String toString() {
        // Used only for logging and debugging output.
        return "TrafficRecord{rx=" + rx + ", tx=" + tx + '}';
    }
}
