package net.quaritor.mobicontrol.common.agent.task;

import android.text.TextUtils;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.quaritor.mobicontrol.certificate2.CertificateProcessor;
import net.quaritor.mobicontrol.certificate2.CertificateUtils;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Installs the certificate of a Wi-Fi job if one is present.
 */
public class WifiCertificateTask {

    public static final String EMPTY = "";

    /**
     * Zero-based positions in the job queue: entry 7 is the certificate type, entry 8 the hex
     * certificate data.
     */
    public static final int CERT_TYPE_INDEX = 7;
    public static final int CERT_DATA_INDEX = 8;
    /**
     * Queues shorter than this carry no certificate data and are returned unchanged.
     */
    public static final int FIELD_COUNT = 9;

    private final CertificateProcessor certificateStore;
    private final LogDispatcher logger;

    WifiCertificateTask(final CertificateProcessor certificateStore, final LogDispatcher logger) {
        this.certificateStore = certificateStore;
        this.logger = logger;
    }

    /**
     * If the queue has fewer than 9 entries, no certificate is defined and the queue is returned as is.
     * Otherwise extracts the certificate from the job and installs it, and returns a new queue
     * with the certificate serial number and certificate type in place of the certificate data.
     */
    Queue<String> installCertificateIfPresent(@NotNull final Queue<String> queue) {
        logger.debugf("[WifiConfigurationTask][installCertificateIfPresent] ", queue);
        if (!isMissingCertificate(queue)) {
            // Copied into a list for index access; the caller's queue itself is never changed.
            List<String> jobParts = new ArrayList<String>(queue);
            String certType = jobParts.get(CERT_TYPE_INDEX).toString();
            String certInHex = jobParts.get(CERT_DATA_INDEX).toString();
            logger.debugf("[WifiConfigurationTask][installCertificateIfPresent] certInHex: %s", certInHex);

            // Empty certificate data installs nothing and returns the original queue.
            if (!TextUtils.isEmpty(certInHex)) {
                byte[] cert = StringUtils.fromHex(certInHex).get();
                String[] appData = attachCertificateInfo(jobParts, cert);

                // Installed with the type taken from the job, not the "user" or "root" written
                // into the returned queue.
                certificateStore.installCertificate(certType, cert, EMPTY, EMPTY, "silent");

                return QueueUtils.toQueue(appData);
            }
        }
        return queue;
    }

    private boolean isMissingCertificate(final Queue<String> queue) {
        return queue.size() < FIELD_COUNT;
    }

    private String[] attachCertificateInfo(final List<String> jobParts, final byte[] cert) {
        final Certificate parsedCert = parseCertificate(cert, EMPTY);
        X509Certificate x509 = null;
        if (parsedCert instanceof X509Certificate) {
            x509 = (X509Certificate) parsedCert;
        }
        // The hex data is replaced by the serial number, or by null when the certificate is not
        // X.509.
        jobParts.set(CERT_DATA_INDEX, toSerialHex(parsedCert));
        // Only an X.509 CA certificate becomes "root"; everything else, including non-X.509
        // certificates, becomes "user".
        if (x509 == null || !CertificateUtils.isCaCertificate(x509)) {
            jobParts.set(CERT_TYPE_INDEX, "user");
        } else {
            jobParts.set(CERT_TYPE_INDEX, "root");
        }
        return jobParts.toArray(new String[0]);
    }

    private Certificate parseCertificate(byte[] cert, String password) {
        return CertificateUtils.parseCertificate(cert, password);
    }

    @Nullable
    private String toSerialHex(Certificate cert) {
        return cert instanceof X509Certificate ? CertificateUtils.toHexString(((X509Certificate) cert).getSerialNumber()) : null;
    }
}
