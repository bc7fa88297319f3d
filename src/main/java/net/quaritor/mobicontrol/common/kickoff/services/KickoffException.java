/*
 * Base kickoff exception under MobiControlException, built from an error message, with or without
 * an underlying cause.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.MobiControlException;

public class KickoffException extends MobiControlException {
    public KickoffException(String error) {
        super(error);
    }

    public KickoffException(String error, Throwable cause) {
        super(error, cause);
    }
}
