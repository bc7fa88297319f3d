/*
 * Adds the CPU ABI string from HardwareInfo under Processor. It is used for full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add processor info property
 */
public class ProcessorItem implements SnapshotItem {

    public static final String KEY = "Processor";

    private final HardwareInfo processor;

    @Inject
    public ProcessorItem(
            HardwareInfo processor) {
        this.processor = processor;
    }

    @Override
    public void add(ParameterMap snapshot) {
        final String processorInfo = processor.getCpuAbi();
        // A null or empty ABI leaves the Processor key out rather than sending an empty value, so
        // consumers must cope with the key being absent.
        if (!TextUtils.isEmpty(processorInfo)) {
            snapshot.putString(KEY, processorInfo);
        }

    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }

}
