package com.obdator.engine;

/**
 * Extends LicenseCheckFailure; handlers for the base also receive this one.
 */
public class LmExceptions$WRLicenseManagerLicenseCheckCredentialsInvalid extends LmExceptions$WRLicenseManagerLicenseCheckFailure
{
	public LmExceptions$WRLicenseManagerLicenseCheckCredentialsInvalid(String msg)
	{
		super(msg);
	}
}
