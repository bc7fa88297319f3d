/*
 * Thrown by ContainerPolicyLookup when no factory is registered or creation fails.
 */
package net.quaritor.mobicontrol.container;

import net.quaritor.mobicontrol.MobiControlException;

public class PolicyLookupException extends MobiControlException {

    public PolicyLookupException(String message, Throwable cause) {
        super(message, cause);
    }

}
