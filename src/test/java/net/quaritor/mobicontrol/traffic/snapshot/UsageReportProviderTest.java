/*
 * Checks the byte layout that UsageReportProvider writes: an int network type ordinal and an int
 * uid count, then for each uid an int uid and two longs of bytes, with zero for a uid the snapshot
 * lacks.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import java.util.Arrays;
import java.util.LinkedHashSet;

import net.quaritor.crypto.WireBuffer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The traffic part of a data collection report: the network type, then each uid's bytes, with
 * zero for a uid the snapshot does not hold.
 */
public class UsageReportProviderTest {

    @Test
    public void reportHoldsEachUidsBytes() throws Exception {
        final TotalTrafficSnapshot snapshot = new TotalTrafficSnapshot(2);
        snapshot.put(1000, 2048, 512);
        // The LinkedHashSet keeps 1000 before 1001, so the uids are read back in that order.
        final WireBuffer report = new UsageReportProvider().createReport(new LinkedHashSet<Integer>(Arrays.asList(1000, 1001)),
                snapshot, NetworkType.CellularInRoaming);
        final WireBuffer read = new WireBuffer(report.getBytes());
        assertEquals(NetworkType.CellularInRoaming.ordinal(), read.readInt());
        assertEquals(2, read.readInt());
        assertEquals(1000, read.readInt());
        assertEquals(2048, read.readLong());
        assertEquals(512, read.readLong());
        assertEquals(1001, read.readInt());
        assertEquals(0, read.readLong());
    }
}
