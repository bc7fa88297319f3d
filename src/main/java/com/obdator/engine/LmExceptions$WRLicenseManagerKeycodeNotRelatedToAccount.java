package com.obdator.engine;

/**
 * Another LicenseCheckFailure subtype; a handler for the base catches it.
 */
public class LmExceptions$WRLicenseManagerKeycodeNotRelatedToAccount extends LmExceptions$WRLicenseManagerLicenseCheckFailure
{
	public LmExceptions$WRLicenseManagerKeycodeNotRelatedToAccount(String msg)
	{
		super(msg);
	}
}
