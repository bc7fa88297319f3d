/*
 * Immutable snapshot of one enrollment attempt: the enrollment ID, site name and device class,
 * plus flags for which kind of input the ID is and whether the two text fields are usable. Every
 * value is fixed at construction from an EnrollmentModelBuilder, so changing a flag means building
 * a new model from a copying builder.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

/**
 * The class represents various information related to the ongoing enrollment.
 */
public final class EnrollmentModel {
    private final String enrollmentId;
    private final String deviceClass;
    private final String siteName;
    /**
     * Set by the builder from PasswordUtils.isNegated, independently of isEnrollmentUrlValid;
     * EnrollmentForm2 uses it to choose the production setting.
     */
    private final boolean isUrl;
    private final boolean isEnrollmentId;
    private final boolean isHostNameValid;
    private final boolean isEnrollmentUrlValid;
    private final boolean isDeviceClassValid;
    private final boolean isSiteNameValid;

    /* package */  EnrollmentModel(final EnrollmentModelBuilder builder) {
        this.enrollmentId = builder.enrollmentId;
        this.deviceClass = builder.deviceClass;
        this.siteName = builder.siteName;
        this.isUrl = builder.isUrl;
        this.isEnrollmentId = builder.isEnrollmentId;
        this.isHostNameValid = builder.isHostNameValid;
        this.isEnrollmentUrlValid = builder.isEnrollmentUrlValid;
        this.isDeviceClassValid = builder.isDeviceClassValid;
        this.isSiteNameValid = builder.isSiteNameValid;
    }

    @Override
    public String toString() {
        // Leaves out isUrl and the device class and site name validity flags.
        return "EnrollmentModel{" +
                "enrollmentId=" + enrollmentId +
                ", siteName=" + siteName +
                ", deviceClass=" + deviceClass +
                ", isEnrollmentId=" + isEnrollmentId +
                ", isHostNameValid=" + isHostNameValid +
                ", isEnrollmentUrlValid=" + isEnrollmentUrlValid +
                '}';
    }

    public boolean isUrl() {
        return isUrl;
    }

    public boolean isHostNameValid() {
        return isHostNameValid;
    }

    public boolean isEnrollmentId() {
        return isEnrollmentId;
    }

    public boolean isEnrollmentUrlValid() {
        return isEnrollmentUrlValid;
    }

    public boolean isDeviceClassValid() {
        return isDeviceClassValid;
    }

    public boolean isSiteNameValid() {
        return isSiteNameValid;
    }

    public String getEnrollmentId() {
        return enrollmentId;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getSiteName() {
        return siteName;
    }
}
