package com.obdator.engine;

/**
 * Parent of NetworkNotConnected; a handler for this type catches both.
 */
public class LmExceptions$WRLicenseManagerNetworkError extends LmExceptions$WRLicenseManagerException
{
	public LmExceptions$WRLicenseManagerNetworkError(Throwable cause)
	{
		super(cause);
	}

	public LmExceptions$WRLicenseManagerNetworkError(String msg)
	{
		super(msg);
	}
}
