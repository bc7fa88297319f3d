/*
 * Kickoff exception that carries a message about an enrollment ID error.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public class EnrollmentIdError extends KickoffException {
    public EnrollmentIdError(final String errorMessage) {
        super(errorMessage);
    }
}
