/*
 * Server sync result codes. Each constant holds its numeric code, an optional short text, an
 * Android string resource id for a user-facing message, and whether the result should end the
 * connection. A result is passed around inside a Bundle as just its code, and fromBundle and
 * getErrorFromCode turn a code back into a constant.
 */
package net.quaritor.message;

import static net.quaritor.mobicontrol.common.StringResourceIds.*;

import android.content.Context;
import android.os.Bundle;

import net.quaritor.mobicontrol.util.Preconditions;

@SuppressWarnings("squid:S115")
public enum SyncResult {
	/**
	 * Codes not in this list map to UNSUPPORTED, and UNKNOWN only comes back for code -1.
	 */
	UNKNOWN(-1, "<unknown>", str_server_err_dummy, true),
	SYNC_RESULT_OK(0, "ok", str_server_err_ok, false),
	UNSUPPORTED(1, "unsupported", str_server_err_dummy, true),

	SYNC_RESULT_ERROR_BAD_RESPONSE(100, "bad response", str_server_err_dummy, true),
	SYNC_RESULT_ERROR_DUPLICATE_ID(101, "duplicate id", str_server_err_dublicate_id, true),
	SYNC_RESULT_ERROR_UNKNOWN_CLASS(102, "unknown class", str_server_err_dummy, true),
	SYNC_RESULT_ERROR_INVALID_VERSION(103, "invalid version", str_server_err_invalid_version, true),
	SYNC_RESULT_ERROR_INVALID_MESSAGE(104, "invalid message", str_server_err_dummy, true),
	SYNC_RESULT_ERROR_DB(105, "server database error", str_server_err_dummy, true),
	SYNC_RESULT_ERROR_NONACTIVE(106, "device disabled", str_server_err_device_disabled, true),
	SYNC_RESULT_ERROR_LICENCE(107, "license required", str_server_err_license_error, true),
	SYNC_RESULT_ERROR_WRONG_SITE(108, "wrong site", str_server_err_wrong_site, true),
	SYNC_RESULT_BAD_SNAPSHOT(109, "bad snapshot", str_server_err_dummy, false),

	/**
	 * A null meaning makes getMeaning fall back to the constant's name, for example
	 * SYNC_RESULT_ERROR_INVALID_OS_VERSION.
	 */
	SYNC_RESULT_ERROR_INVALID_ANDROID_PLATFORM_SIGNATURE(114, null, str_server_err_upgrade_agent_not_found, true),
	SYNC_RESULT_ERROR_INVALID_OS_VERSION(115, null, str_server_err_wrong_os_version, true),

	SYNC_RESULT_AUTH_FAIL(300, "auth failed", str_server_err_auth_failed, false),
	SYNC_RESULT_AUTH_PASSWORD_EXPIRED(301, "pass expired", str_server_err_dummy, true),
	SYNC_RESULT_AUTH_CANT_CHANGE_PASSWORD(302, "can't change password", str_server_err_dummy, true),
	SYNC_RESULT_AUTH_BAD_PASSWORD(303, "bad password", str_server_err_dummy, true),
	SYNC_RESULT_AUTH_REFUSED(304, "auth refused", str_server_err_dummy, true),
	SYNC_RESULT_AUTH_DEFERRED(305, "auth deferred", str_server_err_dummy, true),
	SYNC_RESULT_AUTH_SIMPLE_FAIL(306, "simple auth failed", str_server_err_auth_simple_failed, false),
	SYNC_RESULT_AUTH_SIMPLE_REQUIRED(307, "simple auth required", str_server_err_auth_required, false),
	SYNC_RESULT_AUTH_REQUIRED(308, null, str_server_err_auth_required, false),
	SYNC_ENROLLMENT_ID_NOT_FOUND(400, "enrollment failed", enrollment_id_not_found, true),
	SYNC_ENROLLMENT_OK(401, "enrollment passed", str_server_err_enrollment_passed, false),
	SYNC_ENROLLMENT_SNAPSHOT_ERROR(402, null, enrollment_id_not_found, false),
	SYNC_ENROLLMENT_VERSION_ERROR(403, null, enrollment_id_not_found, true),
	SYNC_ENROLLMENT_METHOD_MISMATCH(404, null, enrollment_method_mismatch, true);

	/**
	 * The key is the simple class name, SyncResult, and it is shared by toBundle and fromBundle so
	 * the two stay in step.
	 */
	private final static String CODE_BUNDLE_KEY = SyncResult.class.getSimpleName();

	private final int error;
	private final String meaning;
	private final int messageResourceId;
	private final boolean disconnect;

	SyncResult(int error, String meaning, int messageId, boolean discon) {
		this.error = error;
		this.meaning = meaning;
		this.messageResourceId = messageId;
		this.disconnect = discon;
	}

	public static SyncResult fromBundle(Bundle bundle) {
		Preconditions.checkNotNull(bundle, "bundle parameter can't be null.");

		// Bundle.getInt returns 0 when the key is absent, so a bundle with no code reads as
		// SYNC_RESULT_OK.
		int code = bundle.getInt(CODE_BUNDLE_KEY);
		return getErrorFromCode(code);
	}

	public static SyncResult getErrorFromCode(int code) {
		// Linear scan in declaration order. Every code in the list is distinct, so the first match
		// is the only one.
		for (SyncResult value : values()) {
			if (value.getError() == code) return value;
		}
		return UNSUPPORTED;
	}

	/**
	 * This is set per constant. For example, SYNC_RESULT_AUTH_FAIL keeps the connection, while
	 * SYNC_RESULT_AUTH_PASSWORD_EXPIRED ends it.
	 */
	public boolean shouldDisconnect() {
		return disconnect;
	}

	public int getError() {
		return error;
	}

	public String getMeaning() {
		return (null == meaning) ? this.toString() : meaning;
	}

	public String getMessage(Context context) {
		// Resolves the resource through the given Context, so the text follows that Context's
		// configured language.
		return context.getString(messageResourceId);
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		// Only the code is stored, and fromBundle rebuilds the constant from it.
		bundle.putInt(CODE_BUNDLE_KEY, error);
		return bundle;
	}
}
