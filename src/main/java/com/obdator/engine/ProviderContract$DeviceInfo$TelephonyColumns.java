package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the device telephony information table.
 * <br>
 *
 */
public interface ProviderContract$DeviceInfo$TelephonyColumns {

	/**
	 * Declared directly here, because the device information column interfaces share no base
	 * interface.
	 */
	public static final String _ID = "_id";
	public static final String ENABLED = "enabled";
	/**
	 * Uses the same value "deviceid" as the OS table, so both tables expose a column with that
	 * name.
	 */
	public static final String DEVICEID = "deviceid";
	public static final String DEVICESWVERSION = "deviceswversion";
	public static final String GSMENABLED = "gsmenabled";
	public static final String NWOPERATORNAME = "nwoperatorname";
	public static final String SIMPRESENT = "simpresent";
	public static final String SIMSERIALNO = "simserialno";
	public static final String COUNTRYCODE = "countrycode";
	public static final String NWTYPE = "nwtype";
	public static final String PHONETYPE = "phonetype";
	public static final String CALLSTATE = "callstate";
	public static final String PHONENUMBER = "phonenumber";
}
