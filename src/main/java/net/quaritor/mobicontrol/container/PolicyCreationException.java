/*
 * Signals that a PolicyFactory could not build a policy; lookup rewraps it.
 */
package net.quaritor.mobicontrol.container;

import net.quaritor.mobicontrol.MobiControlException;

public class PolicyCreationException extends MobiControlException {

    public PolicyCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
