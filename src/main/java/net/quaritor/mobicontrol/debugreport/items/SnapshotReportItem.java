/*
 * Collects the device snapshot again and writes it as snapshot.txt, one entry per line, using the
 * file handling of TextReportItem.
 */
package net.quaritor.mobicontrol.debugreport.items;

import java.io.IOException;
import java.io.Writer;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotException;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;
import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * The device snapshot, freshly collected, one key=value a line.
 */
public class SnapshotReportItem extends TextReportItem {
    private final SnapshotSession snapshotSession;

    public SnapshotReportItem(final LogDispatcher logger, final Environment2 environment, final String directory,
                              final SnapshotSession snapshotSession) {
        super(logger, directory, "snapshot.txt");
        this.snapshotSession = snapshotSession;
    }

    @Override
    protected void write(final Writer writer) throws IOException {
        try {
            // commit collects the snapshot first; if it throws, the error is only logged and
            // whatever getSnapshot then returns is still written, so the file is not skipped.
            snapshotSession.commit();
        } catch (SnapshotException e) {
            getLogger().errorWithCause("[Debugreport] snapshot not collected", e);
        }
        // Serialising with %n puts each entry on its own line with the platform line ending.
        writer.write(snapshotSession.getSnapshot().serializeWith(String.format("%n")));
    }
}
