package com.obdator.engine;

/**
 * Common base for rejection types; catching it covers all its subtypes.
 */
public class LmExceptions$WRLicenseManagerLicenseCheckFailure extends LmExceptions$WRLicenseManagerException
{
	public LmExceptions$WRLicenseManagerLicenseCheckFailure(Throwable cause)
	{
		super(cause);
	}

	public LmExceptions$WRLicenseManagerLicenseCheckFailure(String msg)
	{
		super(msg);
	}
}
