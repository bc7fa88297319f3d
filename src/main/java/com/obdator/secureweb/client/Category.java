/*
 * Immutable id and name pair for one SecureWeb web category, alongside a package-wide flag that
 * the licensing code sets.
 */
package com.obdator.secureweb.client;

/**
 * A web category of SecureWeb, named like the category constants of the host.
 */
public final class Category {

	/**
	 * Set by SecureWebLicenseManager.initLicenseInCompatibilityMode: the client then talks to the
	 * SecureWeb app with the behaviour of the earlier library.
	 */
	static boolean sotiCompatibilityMode = false;

	private final int id;
	private final String name;

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String name() {
		return name;
	}
}
