/*
 * The tap handler for the enrollment row.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

/**
 * Offers to enroll again, unless the administrator has blocked unenrollment.
 */
class EnrollmentStatusClickListener extends DeviceConfigClickListener {

    final DeviceConfigurationFragment fragment;

    EnrollmentStatusClickListener(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    void onClick() {
        // When unenrollment is blocked, the tap only writes a debug log line and the user sees
        // nothing.
        if (fragment.deviceDetailsModel.isUnenrollBlocked()) {
            fragment.logger.debug("[EnrollmentStatusClickListener][onClick] unenrollment is blocked");
        } else {
            fragment.showDoYouWishToReEnroll();
        }
    }
}
