/*
 * Numeric result codes, each holding its integer value.
 */
package net.quaritor.mobicontrol.email.account;

public enum ErrorCode {
	MDM_EC_OK(0),
	MDM_EC_FAIL(1),
	MDM_EC_CANCELLED(2),
	MDM_EC_MEMORY_ERROR(3),
	MDM_EC_NETWORK_ERROR(4),
	MDM_EC_ACCOUNT_ERROR(5),
	MDM_EC_ACCOUNT_SETTING_ERROR(6),
	MDM_EC_SERVER_ERROR(7),
	MDM_EC_SERVICE_ERROR(8),
	MDM_EC_TIMEOUT(9),
	MDM_EC_ACCOUNT_EXIST_ERROR(10),
	MDM_EC_ACCOUNT_NOT_FOUND_ERROR(11),
	MDM_EC_ACCOUNT_MAX_COUNT_ERROR(12),
	MDM_EC_ACCOUNT_FORMAT_ERROR(13),
	MDM_EC_USIM_CHANGED_ERROR(14),
	MDM_EC_BAD_REQUEST_ERROR(15),
	MDM_EC_MAX(16);
	
	final int code;
	ErrorCode(final int code) {
		this.code = code;
	}
	/**
	 * Indexes values() directly, so it relies on each code equalling its declaration position. A
	 * value outside 0 to 16 throws ArrayIndexOutOfBoundsException, which
	 * AccountHelper.describeErrorCode catches to print UNKNOWN.
	 */
	public static ErrorCode fromInt(int code) {
		return values()[code];
	}
	public int getErrorCode() { return this.code; }
	
}
