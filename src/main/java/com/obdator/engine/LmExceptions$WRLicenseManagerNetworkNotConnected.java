package com.obdator.engine;

/**
 * Subtype of NetworkError, so existing network handlers also catch it.
 */
public class LmExceptions$WRLicenseManagerNetworkNotConnected extends LmExceptions$WRLicenseManagerNetworkError
{
	public LmExceptions$WRLicenseManagerNetworkNotConnected(Throwable cause)
	{
		super(cause);
	}

	public LmExceptions$WRLicenseManagerNetworkNotConnected(String msg)
	{
		super(msg);
	}
}
