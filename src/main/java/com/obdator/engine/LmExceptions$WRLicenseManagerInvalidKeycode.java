package com.obdator.engine;

/**
 * Subtype of LicenseCheckFailure; handlers for that type also catch it.
 */
public class LmExceptions$WRLicenseManagerInvalidKeycode extends LmExceptions$WRLicenseManagerLicenseCheckFailure
{
	public LmExceptions$WRLicenseManagerInvalidKeycode(String msg)
	{
		super(msg);
	}
}
