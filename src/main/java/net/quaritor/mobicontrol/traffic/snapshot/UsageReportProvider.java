/*
 * Turns a TrafficSnapshot and a chosen set of uids into one WireBuffer, which
 * TrafficMonitor.collectUsage can return as the collection data.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import java.io.IOException;
import java.util.Set;

import net.quaritor.crypto.WireBuffer;

/**
 * Writes the traffic of a snapshot for the data collection report: the network type, the number
 * of uids, then each uid with its received and sent bytes (uid -1 is the device total).
 */
public class UsageReportProvider {

    public WireBuffer createReport(final Set<Integer> uids, final TrafficSnapshot snapshot, final NetworkType networkType)
            throws IOException {
        final WireBuffer report = new WireBuffer();
        // Writes the enum's ordinal, so WiFi is 0, CellularLocal is 1 and CellularInRoaming is 2.
        // Reordering NetworkType changes the report.
        report.writeInt(networkType.ordinal());
        // The count comes from the set itself, so it always equals the number of entries the loop
        // writes.
        report.writeInt(uids.size());
        // Entries follow the set's iteration order. For example, uids {-1, 1000} give two entries,
        // each an int followed by two longs.
        for (final int uid : uids) {
            final TrafficRecord record = snapshot.getRecord(uid);
            report.writeInt(uid);
            report.writeLong(record.getRx());
            report.writeLong(record.getTx());
        }
        return report;
    }
}
