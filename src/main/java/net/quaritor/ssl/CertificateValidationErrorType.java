/*
 * Lists the kinds of certificate validation failure that CertVerifier reports, each carrying the
 * string resource id of the message shown for it, read through getStringResourceId.
 */
package net.quaritor.ssl;

import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * Enumeration of certificate error types.
 */
public enum CertificateValidationErrorType {
    GENERAL_CERT_ERROR(StringResourceIds.ssl_cant_verify_identity),
    CERT_TIME_IS_NOT_VALID(StringResourceIds.ssl_cert_valid_from_date_in_future),
    CERT_EXPIRED(StringResourceIds.ssl_cert_expired);

    private final int stringResourceId;

    CertificateValidationErrorType(final int stringResourceId) {
        this.stringResourceId = stringResourceId;
    }

    int getStringResourceId() {
        return stringResourceId;
    }
}
