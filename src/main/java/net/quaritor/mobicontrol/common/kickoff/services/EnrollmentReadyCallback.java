package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.common.configuration.listener.ConfigurationListener;

/**
 * Callback invoked after the enrollment information is processed.
 */
public interface EnrollmentReadyCallback extends ConfigurationListener {
    /**
     * This is also a ConfigurationListener, so one object receives both kinds of notification.
     */
    void onEnrollmentReady(EnrollmentModel enrollmentModel);
}
