/*
 * Puts the total external storage value from MemoryInfo under TotalExternal on each add. The item
 * is left out of partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

public class TotalExternalSnapshotItem implements SnapshotItem {

	public static final String TOTAL_EXTERNAL = "TotalExternal";

	private final MemoryInfo hardwareInfo;

	@Inject
	public TotalExternalSnapshotItem(MemoryInfo hardwareInfo) {
		this.hardwareInfo = hardwareInfo;
	}

	@Override
	public void add(ParameterMap paramMap) {
		// Uses put, so the value goes in with whatever type getTotalExternalStorage returns.
		paramMap.put(TOTAL_EXTERNAL, hardwareInfo.getTotalExternalStorage());
	}

	@Override
	public boolean isNeededForPartialSnapshot() {
		return false;
	}

}
