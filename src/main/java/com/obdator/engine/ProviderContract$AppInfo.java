package com.obdator.engine;

/**
 * <br>
 * Final class grouping the schema definitions of the app information
 * the library consumers can query.
 * <br>
 *
 */
public final class ProviderContract$AppInfo {

	/**
	 * Never instantiated; it only groups the app information contract classes by name.
	 */
	private ProviderContract$AppInfo() { }

}
