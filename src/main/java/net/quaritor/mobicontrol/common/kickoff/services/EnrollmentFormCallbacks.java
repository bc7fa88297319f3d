/*
 * Receives the form's outcomes: URL check start and end, an error text, the go-ahead to enroll,
 * validation completion, or a result report.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public interface EnrollmentFormCallbacks {
    void onValidationError(String errorMessageText);

    void onValidationComplete();

    void setupAndStartEnrollment(EnrollmentModel enrollmentModel);

    void onResult(boolean reportSucceeded, EnrollmentModel enrollmentModel);

    void onStartValidateUrl();

    void onEndValidateUrl();
}
