package com.obdator.engine;

/**
 * Subtype of LicenseCheckFailure; caught by handlers for that base type.
 */
public class LmExceptions$WRLicenseManagerTooManyActivations extends LmExceptions$WRLicenseManagerLicenseCheckFailure
{
	public LmExceptions$WRLicenseManagerTooManyActivations(String msg)
	{
		super(msg);
	}
}
