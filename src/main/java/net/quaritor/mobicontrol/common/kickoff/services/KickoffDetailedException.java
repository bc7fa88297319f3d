/*
 * Kickoff message exception built from an error string alone, with no cause.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public class KickoffDetailedException extends KickoffMessageException {
    public KickoffDetailedException(String error) {
        super(error);
    }
}
