/*
 * Snapshot item that records the signing certificate hash of the package injected as @PackageName,
 * under the key "DeviceAgentCertificate". The hash comes from CertificateDetector. A lookup
 * failure is logged and rethrown as SnapshotItemException, so add fails instead of writing an
 * entry.
 */
package net.quaritor.mobicontrol.signature.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.PackageName;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.signature.CertificateDetector;
import net.quaritor.mobicontrol.signature.SignatureException;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

public class DeviceAgentCertificateSnapshot implements SnapshotItem {

    public static final String SNAPSHOT_NAME = "DeviceAgentCertificate";

    private final CertificateDetector certificateDetector;
    private final String packageName;
    private final LogDispatcher logger;

    @Inject
    public DeviceAgentCertificateSnapshot(final CertificateDetector certificateDetector, final @PackageName String packageName,
                                          final LogDispatcher logger) {
        this.certificateDetector = certificateDetector;
        this.packageName = packageName;
        this.logger = logger;
    }

    public String getCertificate() throws SnapshotItemException {
        try {
            return this.certificateDetector.getSignatureHash(packageName);
        } catch (final SignatureException e) {
            logger.errorWithCause("unable to find Signature for snapshot", e);
            throw new SnapshotItemException(e);
        }
    }

    @Override
    public void add(ParameterMap params) throws SnapshotItemException {
        // The put runs only after getCertificate succeeds, so nothing is added when it throws.
        params.putString(SNAPSHOT_NAME, this.getCertificate());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        // Returning true requests this item in partial snapshots too.
        return true;
    }
}
