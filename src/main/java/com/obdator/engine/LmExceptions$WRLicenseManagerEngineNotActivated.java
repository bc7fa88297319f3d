package com.obdator.engine;

/**
 * Unchecked; only code in this package can construct it.
 */
public class LmExceptions$WRLicenseManagerEngineNotActivated extends RuntimeException
{
	LmExceptions$WRLicenseManagerEngineNotActivated(String msg)
	{
		super(msg);
	}
}
