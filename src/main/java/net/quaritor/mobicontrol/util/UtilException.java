/*
 * Exception for failures in utility code; the message is passed unchanged to MobiControlException.
 */
package net.quaritor.mobicontrol.util;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * General exception for utility classes.
 */
public class UtilException extends MobiControlException {

    public UtilException(final String detailMessage) {
        super(detailMessage);
    }
}
