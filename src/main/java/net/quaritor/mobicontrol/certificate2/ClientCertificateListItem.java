package net.quaritor.mobicontrol.certificate2;

import com.google.common.base.Optional;

import javax.inject.Inject;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Snapshot Item for list Client certificates.
 */
public class ClientCertificateListItem implements SnapshotItem {
    public static final String CERT_PREFIX = "CERT";
    private final ClientCertificateStorage store;
    private final LogDispatcher logger;

    @Inject
    public ClientCertificateListItem(ClientCertificateStorage store, LogDispatcher logger) {
        this.store = store;
        this.logger = logger;
    }

    /**
     * Uses the same CERT prefix as CertificateListItem, so each module binds only one of the two
     * items to that key.
     */
    @Override
    public void add(final ParameterMap parameterMap) throws SnapshotItemException {
        try {
            // Reports only the client certificate, always under CERT1.
            addClientCertificate(1, parameterMap);
        } catch (SecurityException e) {
            logger.errorWithCause("[CertificateListItem][add] Cannot get list of certificates. Probably not device admin", e);
        }
    }

    /**
     * Add the client certificate hash of the certificate found in the client certificate store.
     *
     * @param index        the SI index for the entry
     * @param parameterMap the parameter map
     */
    private void addClientCertificate(int index, ParameterMap parameterMap) {
        Optional<CertificateMetadata> clientCert = store.getClientCertificateMetadata();
        // An absent client certificate writes nothing.
        if (clientCert.isPresent()) {
            parameterMap.putString(CERT_PREFIX + index, clientCert.get().toEntryString());
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
