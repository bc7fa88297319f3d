package net.quaritor.mobicontrol.certificate2;

import com.google.common.base.Optional;

import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Snapshot Item list of certificates
 */
public class CertificateListItem implements SnapshotItem {
    /**
     * SI prefix for certificate list.
     */
    public static final String CERT_PREFIX = "CERT";

    /**
     * Reads the full certificate list from the processor and appends the client certificate after
     * it.
     */
    private final CertificateProcessor processor;
    private final ClientCertificateStorage store;
    private final LogDispatcher logger;

    @Inject
    public CertificateListItem(final CertificateProcessor processor, ClientCertificateStorage store, LogDispatcher logger) {
        this.processor = processor;
        this.store = store;
        this.logger = logger;
    }

    @Override
    public void add(final ParameterMap parameterMap) throws SnapshotItemException {
        logger.debug("[CertificateListItem][add] begin");
        try {
            // The processor may return null, which addCertificates handles. A SecurityException is
            // logged and not rethrown, so the snapshot goes on without certificate entries.
            addCertificates(processor.getCertificates(), parameterMap);
        } catch (SecurityException e) {
            logger.errorWithCause("[CertificateListItem][add] Cannot get list of certificates. Probably not device admin", e);
        }
        logger.debug("[CertificateListItem][add] done");
    }

    /**
     * Add the client certificate hash of the certificate found in the client certificate store.
     * 
     * @param index the SI index for the entry
     * @param parameterMap the parameter map
     */
    private void addClientCertificate(int index, ParameterMap parameterMap) {
        Optional<CertificateMetadata> clientCert = store.getClientCertificateMetadata();
        if (clientCert.isPresent()) {
            logger.debugf("[CertificateListItem][addClientCertificate] :%s", clientCert.get());
            // An absent client certificate writes no key for this index.
            parameterMap.putString(CERT_PREFIX + index, clientCert.get().toEntryString());
        }
    }

    /**
     * Add certificates from system API
     * 
     * @param certificates certificates to add, may be null
     * @param parameterMap the parameter map
     */
    private void addCertificates(List<CertificateMetadata> certificates, final ParameterMap parameterMap) {
        // Keys start at CERT1. After the loop i is one past the last entry, so with two
        // certificates the client certificate lands at CERT3. With a null or empty list it lands
        // at CERT1.
        int i = 1;
        if (certificates != null) {
            for (CertificateMetadata cert : certificates) {
                parameterMap.putString(CERT_PREFIX + i, cert.toEntryString());
                i++;
            }
        }
        addClientCertificate(i, parameterMap);
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
