/*
 * Stores the processor type from HardwareInfo as text under ProcessorType. It is used for full
 * snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add processor type property
 */
public class ProcessorTypeItem implements SnapshotItem {

    public static final String KEY = "ProcessorType";

    private final HardwareInfo processor;

    @Inject
    public ProcessorTypeItem(
            HardwareInfo processor) {
        this.processor = processor;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // String.valueOf converts the returned type to its text form, and there is no empty check,
        // so the ProcessorType key is always written.
        String processorType = String.valueOf(processor.getProcessorType());
        snapshot.putString(KEY, processorType);
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
