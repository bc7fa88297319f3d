/*
 * Kickoff exception built only from an error message; KickoffDetailedException extends it.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public class KickoffMessageException extends KickoffException {
    public KickoffMessageException(String error) {
        super(error);
    }
}
