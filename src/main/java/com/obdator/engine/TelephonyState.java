/*
 * Singleton that reads telephony values through the system TelephonyManager, which it fetches anew
 * from the given Context on each call. It holds no state. The calls that may need a runtime
 * permission catch SecurityException and return a fallback: null for identifiers and numbers, idle
 * for the call state, and unknown for the network type.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * Reads the telephony state for the telephony table. A value the app may not read comes back as
 * null.
 */
final class TelephonyState {

	/**
	 * Created eagerly; since it has no fields, all threads share it.
	 */
	private static final TelephonyState instance = new TelephonyState();

	private TelephonyState() {
	}

	static TelephonyState getInstance() {
		return instance;
	}

	private static TelephonyManager manager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Asks the package manager for the telephony feature rather than the TelephonyManager, so it
	 * says whether the device has telephony hardware at all.
	 */
	boolean isEnabled(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	boolean isSimPresent(Context context) {
		// Only SIM_STATE_READY counts; an absent, locked or not yet loaded SIM gives false.
		return manager(context).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	boolean isGsmEnabled(Context context) {
		// True only for the GSM phone type; CDMA, SIP and none give false.
		return manager(context).getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
	}

	int getPhoneType(Context context) {
		return manager(context).getPhoneType();
	}

	int getCallState(Context context) {
		try {
			return manager(context).getCallState();
		} catch (SecurityException e) {
			// Without the permission the call state reads as idle, so callers cannot tell it apart
			// from having no call.
			return TelephonyManager.CALL_STATE_IDLE;
		}
	}

	int getNetworkType(Context context) {
		try {
			return manager(context).getDataNetworkType();
		} catch (SecurityException e) {
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
	}

	String getCountryCode(Context context) {
		return manager(context).getSimCountryIso();
	}

	String getNetworkOperatorName(Context context) {
		return manager(context).getNetworkOperatorName();
	}

	String getPhoneNumber(Context context) {
		try {
			return manager(context).getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	String getSimSerialNumber(Context context) {
		try {
			return manager(context).getSimSerialNumber();
		} catch (SecurityException e) {
			return null;
		}
	}

	String getDeviceId(Context context) {
		try {
			return manager(context).getImei();
		} catch (SecurityException e) {
			return null;
		}
	}

	String getDeviceSwVersion(Context context) {
		try {
			return manager(context).getDeviceSoftwareVersion();
		} catch (SecurityException e) {
			return null;
		}
	}
}
