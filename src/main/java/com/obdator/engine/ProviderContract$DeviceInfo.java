package com.obdator.engine;

/**
 * <br>
 * Final class grouping the schema definitions of the device information
 * the library consumers can query.
 * <br>
 *
 */
public final class ProviderContract$DeviceInfo {

	/**
	 * Never instantiated; it only groups the device information contract classes by name.
	 */
	private ProviderContract$DeviceInfo() { }

}
