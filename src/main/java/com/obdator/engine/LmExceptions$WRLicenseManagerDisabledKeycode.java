package com.obdator.engine;

/**
 * Subtype of LicenseCheckFailure, so handlers for that type also catch it.
 */
public class LmExceptions$WRLicenseManagerDisabledKeycode extends LmExceptions$WRLicenseManagerLicenseCheckFailure
{
	public LmExceptions$WRLicenseManagerDisabledKeycode(String msg)
	{
		super(msg);
	}
}
