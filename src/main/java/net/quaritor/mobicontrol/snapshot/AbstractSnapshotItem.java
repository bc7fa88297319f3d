/*
 * Keeps one ParameterMap with the latest device snapshot, shared by commit(), load(), save() and
 * getSnapshot() and guarded by this object's lock. commit() builds a fresh map from the injected
 * items and copies it in only after the whole loop. A failure therefore leaves the previous
 * snapshot intact. The enabled flag is volatile and is read during commit without further locking.
 */
package net.quaritor.mobicontrol.snapshot;

import java.io.IOException;
import java.util.Map;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

/**
 * The device snapshot session: commit() asks every bound snapshot item to write its keys (all of
 * them while enabled, else only those needed for a partial snapshot); save() writes the map as one
 * serialized string followed by the package block that the subclass writes.
 */
public abstract class AbstractSnapshotItem implements SnapshotSession {
    private final Map<String, SnapshotItem> items;
    private final LogDispatcher logger;
    private final MemoryInfo memoryInfo;
    private final ParameterMap snapshot = new ParameterMap();
    /**
     * The flag starts true, so every commit collects all items until setEnabled(false) is called.
     */
    private volatile boolean enabled = true;

    protected AbstractSnapshotItem(@NotNull final Map<String, SnapshotItem> items,
                                   @NotNull final LogDispatcher logger,
                                   @NotNull final MemoryInfo memoryInfo) {
        this.items = items;
        this.logger = logger;
        this.memoryInfo = memoryInfo;
    }

    @Override
    public synchronized ParameterMap getSnapshot() {
        return snapshot;
    }

    /**
     * Enabled: the next commit collects the full snapshot; disabled: only the partial one.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized void commit() throws SnapshotException {
        final ParameterMap collected = new ParameterMap();
        try {
            memoryInfo.refresh();
            for (final Map.Entry<String, SnapshotItem> entry : items.entrySet()) {
                final SnapshotItem item = entry.getValue();
                if (enabled || item.isNeededForPartialSnapshot()) {
                    // A failing item is logged and skipped, so the other items' keys are still
                    // collected.
                    try {
                        item.add(collected);
                    } catch (SnapshotItemException e) {
                        logger.warningWithCausef(e, "[Snapshot][commit] item %s not collected", entry.getKey());
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new SnapshotException(e);
        }
        snapshot.clear();
        snapshot.putAll(collected);
        logger.debugf("[Snapshot][commit] %d keys, full: %s", snapshot.size(), enabled);
    }

    @Override
    public void save(final WireBuffer wireBuffer) throws IOException {
        // Order matters here: the snapshot string comes first and the package block follows it in
        // the stream.
        wireBuffer.writeString(getSnapshot().serialize());
        writePackages(wireBuffer);
    }

    @Override
    public void load(final WireBuffer wireBuffer) throws IOException {
        // The string is read outside the lock, so stream I/O does not hold the snapshot map; only
        // the map update is synchronized.
        final String contents = wireBuffer.readString();
        synchronized (this) {
            snapshot.clear();
            // An empty string leaves the snapshot cleared and is not parsed.
            if (contents.length() > 0) {
                snapshot.parse(contents);
            }
        }
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    /**
     * Writes the block of downloaded packages that follows the snapshot.
     */
    public abstract void writePackages(WireBuffer output) throws IOException;
}
