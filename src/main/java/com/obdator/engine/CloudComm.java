/*
 * Builds the authentication record for every cloud call from the device id, a per-installation id,
 * the default locale, the app and Android versions and a keycode, and wraps that record in a
 * client. checkLicense uses such a client to check a keycode with account credentials, then hands
 * a non-empty reply to LicenseCheckResponse, which stores it.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * The engine's access to its cloud service: license checks, lookups and definitions all go
 * through a StradaClient made here with the device's credentials.
 */
final class CloudComm {

	private CloudComm() {
	}

	/**
	 * An id made once per installation and kept in the preferences.
	 */
	static synchronized String getUniqueDeviceId(Context context) {
		// The method is synchronized, so two first calls cannot both see an empty value and store
		// different ids.
		String id = AppPreferencesEngine.getStringPreference(context, AppPreferencesEngine.PREF_LICENSE_DEVICE_ID, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			AppPreferencesEngine.setStringPreference(context, AppPreferencesEngine.PREF_LICENSE_DEVICE_ID, id);
		}
		return id;
	}

	static StradaClient getStradaInterface(Context context, String keycode) {
		String version;
		try {
			// When the package info cannot be read, the version is left empty instead of failing
			// the call.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			version = "";
		}
		Locale locale = Locale.getDefault();
		// Country and language come from the default Locale at call time, so a locale change shows
		// in the next client built.
		return new StradaClient(new StradaObjects.StradaAuth(DeviceStateChecks.getDeviceId(context), getUniqueDeviceId(context),
				locale.getCountry(), version, Build.VERSION.RELEASE, locale.getLanguage(), keycode));
	}

	/**
	 * Checks a keycode with the license service and stores the license it grants.
	 *
	 * @throws LmExceptions.WRLicenseManagerNetworkError when the service cannot be reached
	 */
	static void checkLicense(Context context, String keycode, String accountName, String passwordHash)
			throws LmExceptions.WRLicenseManagerNetworkError, LmExceptions.WRLicenseManagerUnexpectedError,
			LmExceptions.WRLicenseManagerLicenseCheckFailure {
		StradaObjects.LicenseResponse response;
		try {
			response = getStradaInterface(context, keycode).checkLicense(accountName, passwordHash);
		} catch (IOException e) {
			throw new LmExceptions.WRLicenseManagerNetworkError(e);
		}
		// A reply without a Result is treated as an unexpected error rather than as a failed
		// check.
		if (response == null || response.Result == null) {
			throw new LmExceptions.WRLicenseManagerUnexpectedError("Empty license response");
		}
		// The application context is passed on, not the caller's context.
		new LicenseCheckResponse(response).applyLicense(context.getApplicationContext(), keycode);
	}
}
