/*
 * Kickoff exception that carries an underlying cause along with its message.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public class KickoffCauseException extends KickoffException {
    public KickoffCauseException(String error, Throwable cause) {
        super(error, cause);
    }
}
