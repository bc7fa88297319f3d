// Part of the stand-in for Samsung's enterprise device management (android.app.enterprise.*), which no
// registry serves: a credential store of the stand-in device. It really reads what it is given: a PKCS12
// bundle (with its password) yields its certificates as user certificates with their private keys,
// anything else is read as X.509 CA certificates.
package android.app.enterprise;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CertificateStore {

    static final String CA_CERTIFICATE = "CACERT_";
    static final String USER_CERTIFICATE = "USRCERT_";
    static final String USER_PRIVATE_KEY = "USRPKEY_";

    /** Entries by storage prefix and alias; a private key entry holds its certificate too. */
    private final Map<String, List<Certificate>> entries = new LinkedHashMap<>();

    /** Answers false when the data cannot be read as the given type. */
    synchronized boolean install(final String type, final byte[] data, final String alias, final String password) {
        try {
            if ("PKCS12".equalsIgnoreCase(type)) {
                final KeyStore bundle = KeyStore.getInstance("PKCS12");
                final char[] secret = password == null ? new char[0] : password.toCharArray();
                bundle.load(new ByteArrayInputStream(data), secret);
                final List<Certificate> certificates = new ArrayList<>();
                for (final Enumeration<String> aliases = bundle.aliases(); aliases.hasMoreElements(); ) {
                    final Certificate certificate = bundle.getCertificate(aliases.nextElement());
                    if (certificate != null) {
                        certificates.add(certificate);
                    }
                }
                entries.put(USER_CERTIFICATE + alias, certificates);
                entries.put(USER_PRIVATE_KEY + alias, certificates);
            } else {
                final List<Certificate> certificates = new ArrayList<>(
                        CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data)));
                if (certificates.isEmpty()) {
                    return false;
                }
                entries.put(CA_CERTIFICATE + alias, certificates);
            }
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    /** Answers whether there was such an entry. */
    synchronized boolean remove(final String alias, final String prefix) {
        return entries.remove(prefix + alias) != null;
    }

    synchronized List<CertificateInfo> certificates() {
        final List<CertificateInfo> result = new ArrayList<>();
        for (final Map.Entry<String, List<Certificate>> entry : entries.entrySet()) {
            if (!entry.getKey().startsWith(USER_PRIVATE_KEY)) {
                for (final Certificate certificate : entry.getValue()) {
                    result.add(new CertificateInfo(certificate));
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    synchronized void clear() {
        entries.clear();
    }
}
