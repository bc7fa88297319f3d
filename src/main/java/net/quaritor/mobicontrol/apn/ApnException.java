package net.quaritor.mobicontrol.apn;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * This class is thrown when an exception occurs in an APN manager implementation
 */
public class ApnException extends MobiControlException {

    /**
     * Thrown by ApnManager implementations. ApnProcessor either logs it or wraps it in
     * FeatureException.
     */
    public ApnException(String msg) {
        super(msg);
    }

    public ApnException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
