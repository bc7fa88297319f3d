/*
 * Maps SecureWeb licensing onto EngineLicenseManager. Activation goes through the engine, and the
 * engine's exceptions are rethrown as this class's own types. State queries read the engine's
 * license state on every call, with nothing cached here. checkLicenseValid turns that state into
 * unchecked exceptions for client calls that need a live license.
 */
package com.obdator.secureweb.client;

import android.content.Context;

import com.obdator.engine.EngineLicenseManager;
import com.obdator.engine.LmExceptions;

/**
 * License of the SecureWeb client. The client is licensed through the engine: a keycode is
 * activated with EngineLicenseManager, and the client works only while the engine's license is
 * active and valid.
 */
public final class SecureWebLicenseManager {

	/**
	 * Checked base of the license exceptions, except the two unchecked ones.
	 */
	public static class WRLicenseManagerException extends Exception {
		public WRLicenseManagerException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * The license service refused the keycode or could not be asked.
	 */
	public static class WRLicenseManagerLicenseCheckFailure extends WRLicenseManagerException {
		public WRLicenseManagerLicenseCheckFailure(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Subtype of LicenseCheckFailure: the keycode itself is not valid.
	 */
	public static class WRLicenseManagerInvalidKeycode extends WRLicenseManagerLicenseCheckFailure {
		public WRLicenseManagerInvalidKeycode(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Wraps an engine failure that the other types do not cover.
	 */
	public static class WRLicenseManagerUnexpectedError extends WRLicenseManagerException {
		public WRLicenseManagerUnexpectedError(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Unchecked: the license is no longer valid.
	 */
	public static class WRLicenseManagerEngineLicenseExpired extends RuntimeException {
		WRLicenseManagerEngineLicenseExpired(String msg) {
			super(msg);
		}
	}

	/**
	 * Unchecked: no license has been activated.
	 */
	public static class WRLicenseManagerEngineNotActivated extends RuntimeException {
		WRLicenseManagerEngineNotActivated(String msg) {
			super(msg);
		}
	}

	private SecureWebLicenseManager() {
	}

	/**
	 * Activates keycode for a host that expects the earlier library's behaviour.
	 */
	public static void initLicenseInCompatibilityMode(Context context, String keycode)
			throws WRLicenseManagerUnexpectedError, WRLicenseManagerInvalidKeycode, WRLicenseManagerLicenseCheckFailure {
		// Set before activating and left set even when activation throws.
		Category.sotiCompatibilityMode = true;
		try {
			// Each engine exception is wrapped in the matching local type with the engine
			// exception as its cause; the expired case keeps only the message.
			EngineLicenseManager.initLicense(context, keycode);
		} catch (LmExceptions.WRLicenseManagerInvalidKeycode e) {
			throw new WRLicenseManagerInvalidKeycode(e);
		} catch (LmExceptions.WRLicenseManagerUnexpectedError e) {
			throw new WRLicenseManagerUnexpectedError(e);
		} catch (LmExceptions.WRLicenseManagerLicenseCheckFailure e) {
			throw new WRLicenseManagerLicenseCheckFailure(e);
		} catch (LmExceptions.WRLicenseManagerEngineLicenseExpired e) {
			throw new WRLicenseManagerEngineLicenseExpired(e.getMessage());
		}
	}

	/**
	 * @throws WRLicenseManagerEngineNotActivated when no keycode is active
	 * @throws WRLicenseManagerEngineLicenseExpired when the license is no longer valid
	 */
	static void checkLicenseValid(Context context) {
		// Activation is tested first, so a license that was never activated reports NotActivated
		// even when it is also invalid.
		EngineLicenseManager.LicenseState state = getLicenseState(context);
		if (!state.isActivated) {
			throw new WRLicenseManagerEngineNotActivated("SecureWeb license not activated");
		}
		if (!state.isValid) {
			throw new WRLicenseManagerEngineLicenseExpired("SecureWeb license expired");
		}
	}

	public static EngineLicenseManager.LicenseState getLicenseState(Context context) {
		return EngineLicenseManager.getLicenseState(context);
	}

	public static String getKeycode(Context context) {
		// Read from the engine's license state on each call.
		return getLicenseState(context).keyCode;
	}
}
