package net.quaritor.mobicontrol.certificate2;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility methods and constants.
 */
public final class CertificateUtils {

    public static final String COMMON_NAME = "CN";
    public static final String CA_CERT_PREFIX = "CACERT_";
    public static final String X509_TYPE = "X.509";
    public static final String PKCS12_TYPE = "PKCS12";
    /**
     * Type reported by detectCertificateType for anything that does not open as PKCS12 with the
     * given password.
     */
    public static final String CERT_TYPE = "CERT";

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    private static final Pattern EQUALS_PATTERN = Pattern.compile("=");
    private static final Pattern ISSUER_PREFIX_PATTERN = Pattern.compile("C=|O=");
    private static final Pattern NON_ALPHANUMERIC_PATTERN = Pattern.compile("[^A-Za-z0-9]");

    private CertificateUtils() {
    }

    /**
     * Extracts display name from Issuer DN or Subject DN. If Common Name (CN) available, its value is used as display name. Otherwise, return
     * full DN.
     *
     * @param dn Distinguished name.
     * @return CA Name.
     */
    public static String getDisplayName(final String dn) {
        // Example: "O=Org, CN=Root" gives "Root", and a DN without CN is returned whole.
        String name = getRdnValues(dn, COMMON_NAME);
        if (TextUtils.isEmpty(name)) {
            name = dn;
        }
        return name;
    }

    /**
     * Gets values of particular RDN type from X.500 distinguished name.
     *
     * @param dn Distinguished name.
     * @param rdnType RDN element.
     * @return Sorted, comma-separated values of the RDN type; empty if none.
     */
    public static String getRdnValues(final String dn, final String rdnType) {
        // The DN is split on every comma and every '=', and values are neither trimmed nor
        // unescaped. For example, "CN=b, O=x, CN=a" gives "a,b".
        final List<String> values = new ArrayList<>();

        for (String element : COMMA_PATTERN.split(dn)) {
            final String[] keyValue = EQUALS_PATTERN.split(element, -1);
            if (rdnType.equals(keyValue[0].trim())) {
                values.add(keyValue[1]);
            }
        }

        // Sorting makes the result independent of RDN order.
        Collections.sort(values);

        final StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(',');
            }

            builder.append(value);
        }

        return builder.toString();
    }

    /**
     * Converts {@link BigInteger} to hex string.
     *
     * @param value Big integer value.
     * @return Hex string.
     */
    public static String toHexString(final BigInteger value) {
        // BigInteger.toByteArray is two's-complement, so a serial with its top bit set gets a
        // leading zero byte. For example, 255 becomes the bytes 00 FF.
        return StringUtils.toHex(value.toByteArray());
    }

    /**
     * Computes SHA-1 for specified data.
     *
     * @param data Message to hash.
     * @return Resulting hash.
     * @throws NoSuchAlgorithmException Stock implementation doesn't have {@code SHA-1} algorithm.
     */
    public static byte[] sha1(final byte[] data) throws NoSuchAlgorithmException {
        final MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
        algorithm.update(data);
        return algorithm.digest();
    }

    /**
     * Retrieves certificate's Subject ID.
     *
     * @param certificate Target certificate.
     * @return Subject ID. <pre>sanitized cn + serial number</pre>
     */
    public static String getSubjectId(final X509Certificate certificate) {
        // Subject display name plus hex serial, stripped of non-alphanumerics. getIssuerId differs
        // only in using the issuer DN.
        return buildAlias(getDisplayName(certificate.getSubjectDN().getName()), toHexString(certificate.getSerialNumber()));
    }

    /**
     * Retrieves certificate's Issuer ID.
     *
     * @param certificate Target certificate.
     * @return Issuer ID. <pre>sanitized cn + serial number</pre>
     */
    public static String getIssuerId(final X509Certificate certificate) {
        return buildAlias(getDisplayName(certificate.getIssuerDN().getName()), toHexString(certificate.getSerialNumber()));
    }

    /**
     * Builds new alias by concatenating CN and serial number.
     *
     * @param cn CA name.
     * @param serialNumber Certificate serial number.
     * @return Certificate alias.
     */
    public static String buildAlias(@NotNull final String cn, @NotNull final String serialNumber) {
        // Example: cn "My CA" with serial "01:AF" gives "MyCA01AF". Unlike sanitizeAlias, the
        // length is not capped.
        return stripNonAlphanumeric(cn + serialNumber);
    }

    public static String stripNonAlphanumeric(final String input) {
        return NON_ALPHANUMERIC_PATTERN.matcher(input).replaceAll("");
    }

    @Nullable
    public static Certificate parseCertificate(final byte[] rawCertificate, final String password) {
        Certificate certificate = null;
        final ByteArrayInputStream certStream = new ByteArrayInputStream(rawCertificate);

        try {
            certStream.reset();
            certificate = CertificateFactory.getInstance(X509_TYPE).generateCertificate(certStream);
        } catch (CertificateException e) {
            Log.e("soti", String.format("\tFailed resolving CERT from factory, err=%s", e));
        }

        // Falls back to PKCS12 with the password when X.509 parsing fails. The stream is rewound
        // because the failed attempt may have consumed bytes.
        if (certificate == null) {
            certStream.reset();
            certificate = loadPkcs12Certificate(password, PKCS12_TYPE, certStream);
        }
        return certificate;
    }

    public static Optional<CertificateMetadata> parseCertificateInfo(final byte[] rawCertificate, final String password) {

        Certificate certificate = parseCertificate(rawCertificate, password);
        X509Certificate x509Certificate = null;
        if (certificate != null && certificate instanceof X509Certificate) {
            x509Certificate = (X509Certificate) certificate;
            Log.i("soti", "CERT raw data determined to be X509 type");
        }

        // Only X.509 results produce metadata. The origin is always MANAGED and the alias is the
        // subject ID.
        return x509Certificate == null ?
                Optional.<CertificateMetadata>absent() : Optional.of(new CertificateMetadata(getSubjectId(x509Certificate), x509Certificate, CertificateOrigin.MANAGED));
    }

    public static Optional<CertificateMetadata> toCertificateInfo(final Certificate certificate) {
        X509Certificate x509Certificate = null;
        if (certificate instanceof X509Certificate) {
            x509Certificate = (X509Certificate) certificate;
        }

        return x509Certificate == null ?
                Optional.<CertificateMetadata>absent() : Optional.of(new CertificateMetadata(getSubjectId(x509Certificate), x509Certificate, CertificateOrigin.MANAGED));
    }

    public static X509Certificate loadPkcs12Certificate(@NotNull final String password, @Nullable final String keyStoreType, @NotNull final ByteArrayInputStream certStream) {

        X509Certificate certificate = null;

        try {
            // Falls back to the default KeyStore type when none is given
            KeyStore keyStore = KeyStore.getInstance(keyStoreType == null ? KeyStore.getDefaultType() : keyStoreType);
            // Any failure, including a wrong password, an empty store or a non-X.509 first entry,
            // returns null instead of throwing.
            keyStore.load(certStream, password.toCharArray());

            // Only the first alias is read, and later entries are ignored.
            certificate = (X509Certificate) keyStore.getCertificate(keyStore.aliases().nextElement());

        } catch (Exception e) {
            Log.e("soti", String.format("%nFailed resolving CERT from keyStore, err=%s", e));
        }

        return certificate;
    }

    public static String detectCertificateType(final byte[] rawCertificate, final String password) {
        X509Certificate certificate = loadPkcs12Certificate(password, PKCS12_TYPE, new ByteArrayInputStream(rawCertificate));
        // The type depends on whether the data opens as PKCS12 with this password, so a PKCS12
        // file with a wrong password is reported as CERT.
        return (certificate == null) ? CERT_TYPE : PKCS12_TYPE;
    }

    public static boolean isValidX509(@NotNull final byte[] rawCertificate) {
        boolean isValid = true;
        final ByteArrayInputStream certStream = new ByteArrayInputStream(rawCertificate);
        try {
            // Only checks that the bytes parse. Expiry and trust are not examined.
            certStream.reset();
            CertificateFactory.getInstance(X509_TYPE).generateCertificate(certStream);
        } catch (Exception e) {
            Log.e("soti", String.format("CertificateFactory failure, err=%s", e));
            isValid = false;
        }

        return isValid;
    }

    public static boolean isSameCertificateSet(final String certificates, final String existingCerts) {
        // Null and empty count as equal. Otherwise entries are compared as sets, so order and
        // duplicates are ignored but spaces count: "a,b" equals "b,a,a" but not "a, b".
        if (Strings.isNullOrEmpty(certificates) && Strings.isNullOrEmpty(existingCerts)) {
            return true;
        } else if (Strings.isNullOrEmpty(certificates) || Strings.isNullOrEmpty(existingCerts)) {
            return false;
        }
        Set<String> certificateSet = new HashSet<>(Arrays.asList(COMMA_PATTERN.split(certificates)));
        Set<String> existingCertificateSet = new HashSet<>(Arrays.asList(COMMA_PATTERN.split(existingCerts)));

        return certificateSet.equals(existingCertificateSet);
    }

    /**
     * Tells whether an X.509 certificate is a CA certificate, judged by its basicConstraints extension.
     *
     * @param cert certificate - X509 based cert
     * @return true if its a CA or false otherwise
     */
    public static boolean isCaCertificate(final X509Certificate cert) {
        // getBasicConstraints returns -1 for non-CA certificates and the path length constraint
        // otherwise.
        return cert.getBasicConstraints() != -1;
    }

    public static boolean hasIssuerPrefix(final String path) {
        // Unanchored search, so "C=" or "O=" anywhere matches, including inside "DC=".
        return ISSUER_PREFIX_PATTERN.matcher(path).find();
    }

    public static X509Certificate parseX509(byte[] certificateData) {
        // Parse failures surface as an unchecked SecurityException, unlike parseCertificate, which
        // returns null.
        try {
            return (X509Certificate) CertificateFactory.getInstance(X509_TYPE)
                    .generateCertificate(new ByteArrayInputStream(certificateData));
        } catch (CertificateException e) {
            throw new SecurityException(e);
        }
    }
}
