/*
 * Exception for Exchange service failures; it is built from a message, a cause or both and passed
 * straight to MobiControlException.
 */
package net.quaritor.mobicontrol.email.exchange;

import net.quaritor.mobicontrol.MobiControlException;

public class ExchangeException extends MobiControlException {
    public ExchangeException(String message) {
        super(message);
    }

    public ExchangeException(Throwable cause) {
        super(cause);
    }

    public ExchangeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
