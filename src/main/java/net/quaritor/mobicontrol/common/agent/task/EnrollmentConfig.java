/*
 * Immutable holder of one kickoff item's enrollment data. The two derived checks split flagged
 * items by whether a root certificate is present: for a flagged item exactly one of
 * isDirectEnrollment and isEnrollmentUrlValid holds, and for an unflagged item neither does.
 */
package net.quaritor.mobicontrol.common.agent.task;

import android.text.TextUtils;

import org.jetbrains.annotations.Nullable;

/**
 * The enrollment part of a kickoff item: what to enroll with (an enrollment id, a host or an
 * enrollment URL), the site and device class, and the root certificate of a direct connection.
 */
public class EnrollmentConfig {
    private final String enrollmentId;
    private final String siteName;
    private final String deviceClass;
    private final String rootCertificate;
    /**
     * The raw flag; only the two checks below read it, always together with the certificate.
     */
    private final boolean directFlag;

    /**
     * An item that names its deployment server and root certificate itself.
     */
    public EnrollmentConfig(final String enrollmentId, final String siteName, final String deviceClass,
                            final String rootCertificate) {
        // Sets the flag, so whether the item counts as direct or as naming an enrollment URL still
        // depends on the certificate being non-empty.
        this(enrollmentId, siteName, deviceClass, rootCertificate, true);
    }

    /**
     * @param directFlag whether the item asks for a direct connection; without a root certificate
     *                   it names an enrollment URL instead
     */
    public EnrollmentConfig(final String enrollmentId, final String siteName, final String deviceClass,
                            @Nullable final String rootCertificate, final boolean directFlag) {
        this.enrollmentId = enrollmentId;
        this.siteName = siteName;
        this.deviceClass = deviceClass;
        this.rootCertificate = rootCertificate;
        this.directFlag = directFlag;
    }

    public String getEnrollmentId() {
        return enrollmentId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getRootCertificate() {
        return rootCertificate;
    }

    /**
     * A direct connection stores the root certificate it brings, so it needs one.
     */
    public boolean isDirectEnrollment() {
        // TextUtils.isEmpty treats null and an empty string alike: flag true with certificate ""
        // gives false here and true in isEnrollmentUrlValid.
        return directFlag && !TextUtils.isEmpty(rootCertificate);
    }

    /**
     * A flagged item without a root certificate enrolls through the enrollment URL it names.
     */
    public boolean isEnrollmentUrlValid() {
        // With the flag false this is false too, whatever the certificate.
        return directFlag && TextUtils.isEmpty(rootCertificate);
    }
}
