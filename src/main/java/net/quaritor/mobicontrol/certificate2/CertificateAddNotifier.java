/*
 * Extends the certificate list item so that each add, once the base class has handled the
 * parameter map, triggers a storage sync; if the base add throws SnapshotItemException, no sync
 * runs.
 */
package net.quaritor.mobicontrol.certificate2;

import javax.inject.Inject;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Certificate list item that triggers a storage sync after each added certificate.
 */
public class CertificateAddNotifier extends CertificateListItem {

    private final CertificateStorageSync storageSync;

    @Inject
    public CertificateAddNotifier(final CertificateProcessor certificateProcessor, final ClientCertificateStorage manager,
                                  final CertificateStorageSync storageSync, final LogDispatcher debug) {
        super(certificateProcessor, manager, debug);
        this.storageSync = storageSync;
    }

    @Override
    public void add(final ParameterMap parameterMap) throws SnapshotItemException {
        super.add(parameterMap);
        storageSync.sync();
    }
}
