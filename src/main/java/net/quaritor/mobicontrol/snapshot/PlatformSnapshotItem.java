/*
 * Reads the platform name from HardwareInfo once, at construction, and adds it under Platform on
 * each add. The item is part of partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

public class PlatformSnapshotItem implements SnapshotItem {

	private final String platformName;

	public static final String PLATFORM = "Platform";

	@Inject
	PlatformSnapshotItem(HardwareInfo hardwareInfo) {
		platformName = hardwareInfo.getPlatform();
	}

	@Override
	public void add(ParameterMap paramMap) {
		// A null or empty name leaves the Platform key out entirely.
		if (!TextUtils.isEmpty(platformName)) {
			paramMap.putString(PLATFORM, platformName);
		}
	}

	@Override
	public boolean isNeededForPartialSnapshot() {
		return true;
	}

}
