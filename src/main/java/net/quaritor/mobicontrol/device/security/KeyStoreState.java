package net.quaritor.mobicontrol.device.security;

/**
 * The basic states of the KeyStore which can be queried, the
 * system handles the actual state transitions.
 */
public enum KeyStoreState
{
	/**
	 * Also returned by KeyStoreStatusManager whenever the query fails or reports an unrecognized
	 * value.
	 */
	UNKNOWN, // initial state, we only have this to fail on unknown states..
	REQUIRE_DEVICE_PASSWORD,
	REQUIRE_STORAGE_PASSWORD,
	USABLE
}
