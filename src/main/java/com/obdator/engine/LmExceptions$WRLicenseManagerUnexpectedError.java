package com.obdator.engine;

/**
 * Direct subtype of the base exception, outside the check-failure branch.
 */
public class LmExceptions$WRLicenseManagerUnexpectedError extends LmExceptions$WRLicenseManagerException
{
	public LmExceptions$WRLicenseManagerUnexpectedError(Throwable cause)
	{
		super(cause);
	}

	public LmExceptions$WRLicenseManagerUnexpectedError(String msg)
	{
		super(msg);
	}
}
