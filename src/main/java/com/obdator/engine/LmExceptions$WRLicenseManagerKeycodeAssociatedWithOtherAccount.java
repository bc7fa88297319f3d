package com.obdator.engine;

/**
 * Extends LicenseCheckFailure, so generic check-failure handling covers this case.
 */
public class LmExceptions$WRLicenseManagerKeycodeAssociatedWithOtherAccount extends LmExceptions$WRLicenseManagerLicenseCheckFailure
{
	public LmExceptions$WRLicenseManagerKeycodeAssociatedWithOtherAccount(String msg)
	{
		super(msg);
	}
}
