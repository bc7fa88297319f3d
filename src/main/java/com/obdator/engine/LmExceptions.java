/*
 * Groups the license manager's exceptions as static nested classes. Most form a checked hierarchy
 * rooted at WRLicenseManagerException. WRLicenseManagerLicenseCheckFailure collects the
 * message-only subclasses for rejected checks, and WRLicenseManagerNetworkError has
 * WRLicenseManagerNetworkNotConnected beneath it, so catching a parent handles all its
 * descendants. Two types extend RuntimeException and have package-private constructors, so only
 * code in com.obdator.engine can create them.
 */
package com.obdator.engine;

/**
 * Holder of the license manager exception types, each one a nested class.
 */
public class LmExceptions
{

    /**
     * Unchecked, so methods that throw it need not declare it.
     */
    public static class WRLicenseManagerEngineNotActivated extends RuntimeException
    {
    	WRLicenseManagerEngineNotActivated(String msg)
    	{
    		super(msg);
    	}
    }

    /**
     * Check-failure subclasses take only a message, so they cannot wrap a cause; catching
     * WRLicenseManagerLicenseCheckFailure also catches this class and its siblings.
     */
    public static class WRLicenseManagerKeycodeNotRelatedToAccount extends LmExceptions.WRLicenseManagerLicenseCheckFailure
    {
    	public WRLicenseManagerKeycodeNotRelatedToAccount(String msg)
    	{
    		super(msg);
    	}
    }

    public static class WRLicenseManagerLicenseCheckCompleteKeycodeInNonCompleteApp extends LmExceptions.WRLicenseManagerLicenseCheckFailure
    {
    	public WRLicenseManagerLicenseCheckCompleteKeycodeInNonCompleteApp(String msg)
    	{
    		super(msg);
    	}
    }

    /**
     * Extends the general checked base rather than the check-failure type, so a catch for check
     * failures does not catch network errors.
     */
    public static class WRLicenseManagerNetworkError extends LmExceptions.WRLicenseManagerException
    {
    	public WRLicenseManagerNetworkError(Throwable cause)
    	{
    		super(cause);
    	}

    	public WRLicenseManagerNetworkError(String msg)
    	{
    		super(msg);
    	}
    }

    /**
     * Root checked type; catching it handles every exception in this class except the two
     * RuntimeException subclasses.
     */
    public static class WRLicenseManagerException extends Exception {
        public WRLicenseManagerException(Throwable cause)
        {
            super(cause);
        }

        public WRLicenseManagerException(String msg)
        {
            super(msg);
        }
    }

    public static class WRLicenseManagerUnexpectedError extends LmExceptions.WRLicenseManagerException
    {
    	public WRLicenseManagerUnexpectedError(Throwable cause)
    	{
    		super(cause);
    	}

    	public WRLicenseManagerUnexpectedError(String msg)
    	{
    		super(msg);
    	}
    }

    public static class WRLicenseManagerDisabledKeycode extends LmExceptions.WRLicenseManagerLicenseCheckFailure
    {
    	public WRLicenseManagerDisabledKeycode(String msg)
    	{
    		super(msg);
    	}
    }

    /**
     * Sits directly under the base, so a catch for check failures does not catch login failures.
     */
    public static class WRLicenseManagerLoginFailed extends LmExceptions.WRLicenseManagerException
    {
    	public WRLicenseManagerLoginFailed(Throwable cause)
    	{
    		super(cause);
    	}

    	public WRLicenseManagerLoginFailed(String msg)
    	{
    		super(msg);
    	}
    }

    public static class WRLicenseManagerTooManyActivations extends LmExceptions.WRLicenseManagerLicenseCheckFailure
    {
    	public WRLicenseManagerTooManyActivations(String msg)
    	{
    		super(msg);
    	}
    }

    public static class WRLicenseManagerKeycodeAccountMismatch extends LmExceptions.WRLicenseManagerLicenseCheckFailure
    {
    	public WRLicenseManagerKeycodeAccountMismatch(String msg)
    	{
    		super(msg);
    	}
    }

    /**
     * The intermediate type, which accepts either a cause or a message, unlike its own subclasses.
     */
    public static class WRLicenseManagerLicenseCheckFailure extends LmExceptions.WRLicenseManagerException
    {
    	public WRLicenseManagerLicenseCheckFailure(Throwable cause)
    	{
    		super(cause);
    	}

    	public WRLicenseManagerLicenseCheckFailure(String msg)
    	{
    		super(msg);
    	}
    }

    public static class WRLicenseManagerKeycodeAssociatedWithOtherAccount extends LmExceptions.WRLicenseManagerLicenseCheckFailure
    {
    	public WRLicenseManagerKeycodeAssociatedWithOtherAccount(String msg)
    	{
    		super(msg);
    	}
    }

    /**
     * Catching WRLicenseManagerNetworkError also catches this more specific case.
     */
    public static class WRLicenseManagerNetworkNotConnected extends LmExceptions.WRLicenseManagerNetworkError
    {
    	public WRLicenseManagerNetworkNotConnected(Throwable cause)
    	{
    		super(cause);
    	}

    	public WRLicenseManagerNetworkNotConnected(String msg)
    	{
    		super(msg);
    	}
    }

    /**
     * Unchecked like the not-activated exception, and likewise creatable only inside this package.
     */
    public static class WRLicenseManagerEngineLicenseExpired extends RuntimeException
    {
    	WRLicenseManagerEngineLicenseExpired(String msg)
    	{
    		super(msg);
    	}
    }

    public static class WRLicenseManagerLicenseCheckCredentialsInvalid extends LmExceptions.WRLicenseManagerLicenseCheckFailure
    {
    	public WRLicenseManagerLicenseCheckCredentialsInvalid(String msg)
    	{
    		super(msg);
    	}
    }

    public static class WRLicenseManagerInvalidKeycode extends LmExceptions.WRLicenseManagerLicenseCheckFailure
    {
    	public WRLicenseManagerInvalidKeycode(String msg)
    	{
    		super(msg);
    	}
    }
}
