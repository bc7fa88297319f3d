package com.obdator.engine;

/**
 * Checked base of the license manager exceptions, except the two unchecked ones.
 */
public class LmExceptions$WRLicenseManagerException extends Exception {
    public LmExceptions$WRLicenseManagerException(Throwable cause)
    {
        super(cause);
    }

    public LmExceptions$WRLicenseManagerException(String msg)
    {
        super(msg);
    }
}
