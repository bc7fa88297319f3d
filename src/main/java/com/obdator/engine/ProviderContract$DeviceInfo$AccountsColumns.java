package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the device accounts information table.
 * <br>
 *
 */
public interface ProviderContract$DeviceInfo$AccountsColumns {

	/**
	 * Declared directly here, because the device information column interfaces share no base
	 * interface.
	 */
	public static final String _ID = "_id";
	public static final String NAME = "name"; // Name of the account
	public static final String TYPE = "type"; // Type of the account
	public static final String EMAIL = "email";
	
}
