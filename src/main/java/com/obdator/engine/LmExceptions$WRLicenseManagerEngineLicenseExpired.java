package com.obdator.engine;

/**
 * Unchecked; its package-private constructor limits creation to this package.
 */
public class LmExceptions$WRLicenseManagerEngineLicenseExpired extends RuntimeException
{
	LmExceptions$WRLicenseManagerEngineLicenseExpired(String msg)
	{
		super(msg);
	}
}
