/*
 * Exception for Exchange configuration failures that carries only a message.
 */
package net.quaritor.mobicontrol.email.exchange;

import net.quaritor.mobicontrol.MobiControlException;

public class ExchangeConfigException extends MobiControlException {
    public ExchangeConfigException(final String message) {
        super(message);
    }
}
