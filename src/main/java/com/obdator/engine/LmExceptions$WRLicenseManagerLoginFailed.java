package com.obdator.engine;

/**
 * Sibling of LicenseCheckFailure, so handlers for that type miss it.
 */
public class LmExceptions$WRLicenseManagerLoginFailed extends LmExceptions$WRLicenseManagerException
{
	public LmExceptions$WRLicenseManagerLoginFailed(Throwable cause)
	{
		super(cause);
	}

	public LmExceptions$WRLicenseManagerLoginFailed(String msg)
	{
		super(msg);
	}
}
