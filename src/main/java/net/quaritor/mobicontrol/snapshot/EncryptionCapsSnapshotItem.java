/*
 * Reports hardware encryption capabilities as a bit mask. The mask is stored as a decimal string
 * under HardwareEncryptionCaps and is included in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.device.DeviceManager;
import net.quaritor.mobicontrol.encryption.EncryptionController;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * added Snapshot items has info on system building blocks for Hardware Encryption management.
 */
public class EncryptionCapsSnapshotItem implements SnapshotItem {
	public static final String HARDWARE_ENCRYPTION_CAPS = "HardwareEncryptionCaps";

	public static final int CAP_BIT_0 = 0x00;
	public static final int CAP_BIT_1 = 0x01;
	public static final int CAP_BIT_2 = 0x02;
	public static final int CAP_BIT_4 = 0x04;
	public static final int CAP_BIT_8 = 0x08;
	
	private final EncryptionController encryptionInfo; 
	private final DeviceManager deviceState;
	
	@Inject
	EncryptionCapsSnapshotItem(EncryptionController encryption, DeviceManager deviceMgr) {
		encryptionInfo = encryption;
		deviceState = deviceMgr;
	}
	
	@Override
	public void add(ParameterMap paramMap) {
		// Each true check adds a distinct bit, so the sum equals a bitwise OR. For example,
		// supported plus internal encrypted gives 0x01 + 0x04 = 5, stored as "5"; all four checks
		// true give 15.
		int encryption = 0x0000;
		
		encryption += isEncryptionSupported() ? CAP_BIT_1 : 0;
		encryption += isEncryptionActive() ? CAP_BIT_2 : 0;
		encryption += encryptionInfo.isInternalEncrypted() ? CAP_BIT_4 : 0;
		encryption += encryptionInfo.isExternalEncrypted() ? CAP_BIT_8 : 0;
		
		paramMap.putString(HARDWARE_ENCRYPTION_CAPS, String.valueOf(encryption));
	}

	@Override
	public boolean isNeededForPartialSnapshot() {
		return true;
	}

	private boolean isEncryptionSupported() {
		return encryptionInfo.isInternalSupported();
	}

	/**
	 * True only when the controller's isExternalSupported and the device manager's isSupported
	 * both return true.
	 */
	private boolean isEncryptionActive() {
		return encryptionInfo.isExternalSupported() &&
				deviceState.isSupported();
	}
}
