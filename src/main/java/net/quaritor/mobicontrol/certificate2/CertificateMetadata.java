package net.quaritor.mobicontrol.certificate2;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Date;

import net.quaritor.mobicontrol.annotation.ApiMarker;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Container for certificate meta information.
 */
public class CertificateMetadata {

    static final String SEPARATOR = "@@";
    private static final String NULL_CHAR_REGEX = "\\u0000";
    @ApiMarker
    public static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    private String alias;
    private final String serialNumber;
    private final String subjectDN;
    private final String issuerDN;
    private final Date notBefore;
    private final Date notAfter;
    private final CertificateOrigin origin;

    public CertificateMetadata(String alias, X509Certificate certificate, CertificateOrigin origin) {
        this(alias, certificate.getSerialNumber(), certificate.getSubjectDN().getName(),
                certificate.getIssuerDN().getName(), (Date) certificate.getNotBefore().clone(), (Date) certificate.getNotAfter().clone(),
                origin);
    }

    public CertificateMetadata(String alias, BigInteger serialNumber, String subjectDN, String issuerName, Date notBefore,
            Date notAfter, CertificateOrigin origin) {
        this.alias = alias;
        this.serialNumber = CertificateUtils.toHexString(serialNumber);
        this.subjectDN = subjectDN;
        this.issuerDN = issuerName;
        this.notBefore = (Date) notBefore.clone();
        this.notAfter = (Date) notAfter.clone();
        this.origin = origin;
    }

    public CertificateMetadata(String alias, String serialNumber, String subjectDN, String issuerName, Date notBefore,
            Date notAfter, CertificateOrigin origin) {
        this.alias = alias;
        this.serialNumber = serialNumber;
        this.subjectDN = subjectDN;
        this.issuerDN = issuerName;
        this.notBefore = (Date) notBefore.clone();
        this.notAfter = (Date) notAfter.clone();
        this.origin = origin;
    }

    public String getAlias() {
        return alias;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public Date getNotBefore() {
        return (Date) notBefore.clone();
    }

    public Date getNotAfter() {
        return (Date) notAfter.clone();
    }

    public CertificateOrigin getOrigin() {
        return origin;
    }

    @Override
    public boolean equals(final Object that) {
        boolean result = true;
        if (this != that) {
            if (that == null || getClass() != that.getClass()) {
                result = false;
            } else {
                CertificateMetadata thatCert = (CertificateMetadata) that;
                if (serialNumber == null && thatCert.serialNumber == null) {
                    result = CertificateUtils.isSameCertificateSet(
                            CertificateUtils.getDisplayName(issuerDN), CertificateUtils.getDisplayName(thatCert.issuerDN));
                } else if (serialNumber != null) {
                    if (!serialNumber.equals(thatCert.serialNumber) || !CertificateUtils.isSameCertificateSet(
                            CertificateUtils.getDisplayName(issuerDN), CertificateUtils.getDisplayName(thatCert.issuerDN))) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = serialNumber == null ? 0 : serialNumber.hashCode();
        result = 31 * result + (issuerDN != null ? issuerDN.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CertificateMetadata{" +
                "alias='" + alias + '\'' +
                ", serialNumber=" + serialNumber +
                ", subjectDN='" + subjectDN + '\'' +
                ", issuerDN='" + issuerDN + '\'' +
                ", notBefore=" + notBefore +
                ", notAfter=" + notAfter +
                ", origin=" + origin +
                '}';
    }

    /**
     * Stringified value to be used in SI
     *
     * @return subject, serial number, issuer, validity dates joined by the separator
     */
    public String toEntryString() {
        final StringBuilder out = new StringBuilder();
        out.append(getSubjectDN().replaceAll(NULL_CHAR_REGEX, "")).append(SEPARATOR).append(getSerialNumber().toUpperCase()).append(SEPARATOR);
        out.append(getIssuerDN()).append(SEPARATOR).append(FORMATTER.print(new DateTime(getNotBefore())));
        out.append(SEPARATOR).append(FORMATTER.print(new DateTime(getNotAfter())));
        return out.toString();
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
