/*
 * Decides whether a server certificate belongs to the host being contacted, building on Apache
 * HttpClient's AbstractVerifier. verifyHostNameOrIp is the entry point and returns at once when
 * the injected RootCertificateStorage reports user trust. Otherwise it accepts a case-insensitive
 * match of the host against the subject display name, and failing that it requires subject
 * alternative names. IP-literal hosts are compared directly against those names in
 * verifyIpAddress. Other hosts go through AbstractVerifier, which calls back into the
 * three-argument verify overridden here, and every failure surfaces as SSLException.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLException;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.certificate2.CertificateUtils;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.jetbrains.annotations.NotNull;

/**
 * Verifies host in HTTP client.
 */
public class DefaultHostnameVerifier extends AbstractVerifier {

    private final RootCertificateStorage rootCertificateStorage;
    private final LogDispatcher logger;

    /**
     * Handed to AbstractVerifier's four-argument verify; false selects the non-strict mode of its
     * wildcard matching across subdomain levels.
     */
    private static final boolean STRICT_WITH_SUB_DOMAINS = false;

    @Inject
    public DefaultHostnameVerifier(@NotNull RootCertificateStorage rootCertificateStorage, LogDispatcher logger) {
        this.rootCertificateStorage = rootCertificateStorage;
        this.logger = logger;
    }

    /**
     * Constructing the InetSocketAddress resolves the name. An IP literal resolves to itself, so
     * its getHostAddress text equals the input and the result is true. A DNS name yields a numeric
     * address whose text differs, and an unresolvable name leaves getAddress null; both give
     * false.
     */
    private static boolean isHostNameIsIPAddress(String hostName) {
        final InetSocketAddress inetSocketAddress = new InetSocketAddress(hostName, 0);
        final InetAddress address = inetSocketAddress.getAddress();
        if (address == null) {
            return false;
        }
        final String hostAddress = address.getHostAddress();
        return hostName.equals(hostAddress);
    }

    /**
     * Passes the subject DN string through CertificateUtils.getDisplayName; verifyHostNameOrIp
     * compares that result with the host name, ignoring case.
     */
    private static String getCertificateSubjectCommonName(X509Certificate cert) {
        return CertificateUtils.getDisplayName(cert.getSubjectDN().toString());
    }

    /**
     * Returns null when the certificate has no alternative-name extension; a parse error is
     * rethrown as SSLException so callers deal with only one exception type.
     */
    private static Collection<List<?>> getAlternativeNames(X509Certificate cert) throws SSLException {
        try {
            return cert.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            throw new SSLException(e);
        }
    }

    @ApiMarker
    protected static void verifyIpAddress(String ipAddress, final Iterable<List<?>> subjectAltNames) throws SSLException {
        // Each entry from getSubjectAlternativeNames is a list holding an Integer type tag and the
        // name value. The instanceof check skips the tag and any non-String value, and the first
        // exact, case-sensitive match ends the method. If nothing matches, the exception text
        // lists the host and all entries.
        for (final List<?> subjectAltName : subjectAltNames) {
            for (final Object obj : subjectAltName) {
                if (obj instanceof String) {
                    final String cn = (String) obj;
                    if (ipAddress.equals(cn)) {
                        return;
                    }
                }
            }
        }
        throw new SSLException(String.format("[verifyIpAddress] failed. Hostname[%s] Cns[%s]", ipAddress, subjectAltNames.toString()));
    }

    public void verifyHostNameOrIp(String hostName, X509Certificate cert) throws SSLException {
        if (rootCertificateStorage.isUserTrusted()) {
            logger.debug("[DefaultHostnameVerifier][verifyHostNameOrIp] rootCertificateStorage.isUserTrusted : " + rootCertificateStorage.isUserTrusted());
            return;
        }

        // The display name is compared whole, with no wildcard handling, and a match ends
        // verification before alternative names are read.
        if (hostName.equalsIgnoreCase((getCertificateSubjectCommonName(cert)))) {
            logger.debug("[DefaultHostnameVerifier][verifyHostNameOrIp] hostname matches certificate's SubjectName");
            return;
        }

        final Collection<List<?>> subjectAltNames = getAlternativeNames(cert);

        // Null covers a certificate without the extension, and an empty collection is treated the
        // same way.
        if (subjectAltNames == null || subjectAltNames.isEmpty()) {
            //neither the CN matches the hostname, nor are there any Subject Alternative Names to check
            throw new SSLException("not able to trust hostname: no alternative names found in server certificate");
        }

        if (isHostNameIsIPAddress(hostName)) {
            verifyIpAddress(hostName, subjectAltNames);
        } else {
            // The certificate is passed again rather than subjectAltNames, because
            // AbstractVerifier extracts the CNs and DNS-type alternative names itself and then
            // calls the three-argument verify below.
            verify(hostName, cert);
        }
    }

    @Override
    public void verify(String hostname, String[] cns, String[] subjectAlts) throws SSLException {
        verify(hostname, cns, subjectAlts, STRICT_WITH_SUB_DOMAINS);
    }

}
