/*
 * Collects the values and flags for an EnrollmentModel. The ID and its isUrl flag are fixed at
 * construction, and everything else is set by chainable with-methods before build. A builder made
 * from an existing model copies every field, which is how a copy with one flag changed is made.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.util.PasswordUtils;

/**
 * The class is a builder for creating {@code EnrollmentModel} objects.
 */
public class EnrollmentModelBuilder {
    final String enrollmentId;
    /**
     * Final, so a copied model keeps its ID and isUrl. In the ID constructor every other flag
     * starts false until a with-method sets it.
     */
    final boolean isUrl;

    String siteName;
    String deviceClass;
    boolean isEnrollmentId;
    boolean isHostNameValid;
    boolean isEnrollmentUrlValid;
    boolean isDeviceClassValid;
    boolean isSiteNameValid;

    public EnrollmentModelBuilder(String enrollmentId) {
        this.enrollmentId = enrollmentId;
        this.isUrl = PasswordUtils.isNegated(enrollmentId);
    }

    public EnrollmentModelBuilder(EnrollmentModel enrollmentModel) {
        this.enrollmentId = enrollmentModel.getEnrollmentId();
        this.isUrl = enrollmentModel.isUrl();

        this.siteName = enrollmentModel.getSiteName();
        this.deviceClass = enrollmentModel.getDeviceClass();
        this.isEnrollmentId = enrollmentModel.isEnrollmentId();
        this.isHostNameValid = enrollmentModel.isHostNameValid();
        this.isEnrollmentUrlValid = enrollmentModel.isEnrollmentUrlValid();
        this.isDeviceClassValid = enrollmentModel.isDeviceClassValid();
        this.isSiteNameValid = enrollmentModel.isSiteNameValid();
    }

    public EnrollmentModelBuilder withSiteName(String siteName) {
        this.siteName = siteName;
        // The value and its validity are set together, so the flag always follows the last site
        // name given; withDeviceClass does the same with a different PasswordUtils check.
        this.isSiteNameValid = PasswordUtils.hasNonWhitespaceText(siteName);
        return this;
    }

    public EnrollmentModelBuilder withDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
        this.isDeviceClassValid = PasswordUtils.hasVisibleText(deviceClass);
        return this;
    }

    public EnrollmentModelBuilder withEnrollmentId(boolean enrollmentIdValid) {
        this.isEnrollmentId = enrollmentIdValid;
        return this;
    }

    public EnrollmentModelBuilder withHostNameValid(boolean hostNameValid) {
        this.isHostNameValid =  hostNameValid;
        return this;
    }

    public EnrollmentModelBuilder withUrlValid(boolean urlValid) {
        this.isEnrollmentUrlValid = urlValid;
        return this;
    }

    /**
     * Can be called more than once; each call produces a new model from the builder's current
     * values.
     */
    public EnrollmentModel build() {
        return new EnrollmentModel(this);
    }
}
