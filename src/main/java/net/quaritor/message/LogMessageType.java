/*
 * Log message kinds with integer codes from 0 to 10, plus a static map from code to constant.
 */
package net.quaritor.message;

import java.util.HashMap;
import java.util.Map;

public enum LogMessageType {
	CUSTOM_LOG(0),
	APP_CONTROL_NOTIFY(1),
	EVENT_LOG(2),
	DISCOVERY_LOG(3),
	CALL_BLOCK_NOTIFY(4),
	ALERT(5),
	CUSTOM_ALERT(6),
	GEOFENCE_LOG(7),
	EVENT_LOG_ACK(8),
	NOTIFY_TYPE_MAX(9),
	SHIELD_ALERT(10);
	
	/**
	 * Filled once from values() in the static block, giving direct lookup from code to constant.
	 */
	private static final Map<Integer, LogMessageType> MESSAGE_TYPE_MAP = new HashMap<>();
	
	static {
		for (LogMessageType type : LogMessageType.values()) {
			MESSAGE_TYPE_MAP.put(type.toInt(), type);
		}
	}
	
	private int value;
		
	private LogMessageType(int value) {
		this.value = value;
	}
	
	public int toInt() {
		return value;
	}
	
	public static LogMessageType fromInt(int type) {
		// A code outside 0 to 10 returns null rather than a default constant; for example,
		// fromInt(11) is null.
		return MESSAGE_TYPE_MAP.get(type);
	}
}
