/*
 * Callback interface through which enrollment code reports a validation error message and the
 * setup, success or failure of an enrollment model.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

/**
 * A listener interface for receiving enrollment events.
 */
public interface EnrollmentEventListener {
    void onValidationError(String message);

    void onEnrollmentSetup(EnrollmentModel enrollmentModel);

    void onEnrollmentSuccess(EnrollmentModel enrollmentModel);

    void onEnrollmentFailure(EnrollmentModel enrollmentModel);
}
