/*
 * Holds one pending certificate entry as read back from PendingCertificateStore: issuer DN, serial
 * number, certificate bytes, type, store, optional CA certificate, private key, password and mode.
 * Byte arrays pass through ByteUtils.copyOf both in the constructor and in each byte getter.
 * Equality and hashing use only issuer, serial, certificate bytes, type and store, so two entries
 * differing only in CA certificate, key, password or mode are equal.
 */
package net.quaritor.mobicontrol.certificate2;

import java.util.Arrays;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.util.ByteUtils;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Pending CERT entry
 */
public final class PendingCertificate {
    private final String issuerDn;
    private final String serialNumber;
    private final byte[] certificate;
    private final String certificateType;
    private final String store;
    private final byte[] caCertificate;
    private final byte[] privateKey;
    private final String password;
    private final String mode;

    /**
     * Package-private; only the first four arguments are checked for null, so store, CA
     * certificate, private key, password and mode may be null.
     */
    @ApiMarker
    PendingCertificate(final String issuerDn, final String serialNumber, final byte[] certificate,
            final String certificateType, final String store, byte[] caCertificate, byte[] privateKey,
            String password, String mode) {
        Preconditions.checkNotNull(issuerDn, "issuerDn should not be null");
        Preconditions.checkNotNull(serialNumber, "serialNumber should not be null");
        Preconditions.checkNotNull(certificate, "certificate should not be null");
        Preconditions.checkNotNull(certificateType, "certificateType should not be null");

        this.issuerDn = issuerDn;
        this.serialNumber = serialNumber;
        this.certificate = ByteUtils.copyOf(certificate);
        this.certificateType = certificateType;
        this.store = store;

        this.caCertificate = ByteUtils.copyOf(caCertificate);
        this.privateKey = ByteUtils.copyOf(privateKey);
        this.password = password;
        this.mode = mode;
    }

    public String getIssuerDn() {
        return issuerDn;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public byte[] getCertificate() {
        return ByteUtils.copyOf(certificate);
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getStore() {
        return store;
    }

    public boolean matchesIssuerAndSerial(final String issuerDn, final String serialNumber) {
        // Calls equals on the arguments, so a null issuerDn or serialNumber throws
        // NullPointerException; matching is exact and case-sensitive.
        return issuerDn.equals(this.issuerDn) && serialNumber.equals(this.serialNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PendingCertificate that = (PendingCertificate) o;

        // Compares array contents, not references.
        if (!Arrays.equals(certificate, that.certificate)) {
            return false;
        }
        if (certificateType != null ? !certificateType.equals(that.certificateType) : that.certificateType != null) {
            return false;
        }
        if (issuerDn != null ? !issuerDn.equals(that.issuerDn) : that.issuerDn != null) {
            return false;
        }
        // store is the only compared field the constructor allows to be null, so this null branch
        // can actually be taken.
        if (store != null ? !store.equals(that.store) : that.store != null) {
            return false;
        }
        return !(serialNumber != null ? !serialNumber.equals(that.serialNumber) : that.serialNumber != null);

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, combined with the multiplier 31, so equal instances
        // get equal hash codes.
        int result = issuerDn != null ? issuerDn.hashCode() : 0;
        result = 31 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
        result = 31 * result + (certificate != null ? Arrays.hashCode(certificate) : 0);
        result = 31 * result + (certificateType != null ? certificateType.hashCode() : 0);
        result = 31 * result + (store != null ? store.hashCode() : 0);
        return result;
    }

    public byte[] getPrivateKey() {
        return ByteUtils.copyOf(privateKey);
    }

    public byte[] getCaCertificate() {
        return ByteUtils.copyOf(caCertificate);
    }

    public String getPassword() {
        return password;
    }

    public boolean hasPrivateKey() {
        // PendingCertificateStore supplies an empty array when no key was stored, so a zero length
        // means "no key" just as null does.
        return privateKey != null && privateKey.length > 0;
    }

    /**
     * False for null or an empty array, like {@link #hasPrivateKey()}.
     */
    public boolean hasCaCertificate() {
        return caCertificate != null && caCertificate.length > 0;
    }

    public String getMode() {
        return mode;
    }

    public boolean isUiMode() {
        // Anything but "silent", ignoring case, counts as UI mode. For example, "SILENT" gives
        // false, while "ui" and null both give true.
        return !"silent".equalsIgnoreCase(mode);
    }
}
