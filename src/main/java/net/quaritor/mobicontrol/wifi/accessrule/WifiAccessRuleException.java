/*
 * Carries a Wi-Fi access rule failure as a message together with its underlying cause.
 */
package net.quaritor.mobicontrol.wifi.accessrule;

import net.quaritor.mobicontrol.MobiControlException;

public class WifiAccessRuleException extends MobiControlException {
    public WifiAccessRuleException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
