package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.common.configuration.DeviceStateChecks;

/**
 * Callback invoked after the enrollment information is processed.
 */
public interface EnrollmentReadyCallback extends DeviceStateChecks {
    /**
     * This is also the DeviceStateChecks of the kickoff, so one object receives both kinds of notification.
     */
    void onEnrollmentReady(EnrollmentModel enrollmentModel);
}
