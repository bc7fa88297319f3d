/*
 * Snapshot item that keeps the shared snapshot behaviour of AbstractSnapshotItem but writes no
 * package list.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Map;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class EmptyPackagesSnapshotItem extends AbstractSnapshotItem {
    @Inject
    public EmptyPackagesSnapshotItem(@NotNull @SnapshotBinding Map<String, SnapshotItem> items,
                                     @NotNull LogDispatcher logger,
                                     @NotNull MemoryInfo hardwareInfo) {
        super(items, logger, hardwareInfo);
    }

    @Override
    public void writePackages(WireBuffer output) throws IOException {
        // Writes a single int zero where a package list would otherwise go, so the stream still
        // carries that field.
        output.writeInt(0);
    }
}
