package com.obdator.engine;

/**
 * A LicenseCheckFailure subtype, caught by any handler for that base.
 */
public class LmExceptions$WRLicenseManagerKeycodeAccountMismatch extends LmExceptions$WRLicenseManagerLicenseCheckFailure
{
	public LmExceptions$WRLicenseManagerKeycodeAccountMismatch(String msg)
	{
		super(msg);
	}
}
