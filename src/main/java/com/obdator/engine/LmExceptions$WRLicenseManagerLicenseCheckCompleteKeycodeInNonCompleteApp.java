package com.obdator.engine;

/**
 * Subtype of LicenseCheckFailure; catch it before the base to tell it apart.
 */
public class LmExceptions$WRLicenseManagerLicenseCheckCompleteKeycodeInNonCompleteApp extends LmExceptions$WRLicenseManagerLicenseCheckFailure
{
	public LmExceptions$WRLicenseManagerLicenseCheckCompleteKeycodeInNonCompleteApp(String msg)
	{
		super(msg);
	}
}
