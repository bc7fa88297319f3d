/*
 * Wraps a lower-level failure as a MobiControlException, keeping it as the cause.
 */
package net.quaritor.connection.io;

import net.quaritor.mobicontrol.MobiControlException;

public class ConnectionException extends MobiControlException {
    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
