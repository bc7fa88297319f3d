/*
 * Security event kinds with their integer codes. The codes are not in ascending order, and fromInt
 * finds a constant by a linear scan.
 */
package net.quaritor.message;

public enum SecurityEventType {
	CUSTOM_MESSAGE(306),

	ENTERED_GEOFENCE(318),

	EXITED_GEOFENCE(319),

	OUTGOING_BLOCKED(321),

	INCOMING_BLOCKED(322),

	DEVICE_ERROR(354),

	FEATURE_NOT_SUPPORTED(366),

	MALWARE_APPLICATION_DETECTED(343),

	MALWARE_FILE_DETECTED(344),

	MALWARE_APPLICATION_QUARANTINE(346),

	MALWARE_FILE_QUARANTINE(347),

	WEBFILTER_URL_BLOCKED(348),

	MALWARE_APPLICATION_RESTORE(349),

	MALWARE_FILE_RESTORE(350),

	ISA_VIOLATION(368),

	SCRIPT_COMMAND_UNSUPPORTED(286);

	private final int type;

	SecurityEventType(int type) {
		this.type = type;
	}

	public int toInt() {
		return type;
	}

	public static SecurityEventType fromInt(int type) {
		for (SecurityEventType sct : SecurityEventType.values()) {
			if (type == sct.type) return sct;
		}
		// An unlisted code such as 0 returns null, so callers must handle that case.
		return null;
	}
}
