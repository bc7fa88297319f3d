package com.obdator.secureweb.client;

/**
 * Host callbacks of the SecureWeb client, given to SecureWeb.register.
 */
public interface CallbacksSecureWeb {

	/**
	 * The client is connected and authenticated; the host applies its settings now.
	 */
	void onRefresh();

	/**
	 * The SecureWeb app refused the client because their versions do not match.
	 */
	void serviceBindingFailed();
}
