/*
 * Puts the free external storage value from MemoryInfo under FreeExternal on each add. The item is
 * left out of partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

public class FreeExternalSnapshotItem implements SnapshotItem {

	public static final String FREE_EXTERNAL = "FreeExternal";

	private final MemoryInfo hardwareInfo;

	@Inject
	public FreeExternalSnapshotItem(MemoryInfo hardwareInfo){
		this.hardwareInfo = hardwareInfo;
	}

	@Override
	public void add(ParameterMap paramMap) {
		// Uses put rather than putString, so the value goes in with whatever type
		// getFreeExternalStorage returns.
		paramMap.put(FREE_EXTERNAL, hardwareInfo.getFreeExternalStorage());
	}

	@Override
	public boolean isNeededForPartialSnapshot() {
		return false;
	}

}
