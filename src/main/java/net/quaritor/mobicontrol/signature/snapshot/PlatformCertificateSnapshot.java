/*
 * Singleton snapshot item that records the platform's signing certificate hash, taken from the
 * "android" package, under the key "PlatformCertificate". A lookup failure is wrapped in
 * SnapshotItemException with a message and, unlike in DeviceAgentCertificateSnapshot, is not
 * logged here.
 */
package net.quaritor.mobicontrol.signature.snapshot;

import com.google.inject.Singleton;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.signature.CertificateDetector;
import net.quaritor.mobicontrol.signature.SignatureException;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

@Singleton
public class PlatformCertificateSnapshot implements SnapshotItem {

    public static final String SNAPSHOT_NAME = "PlatformCertificate";
    private final CertificateDetector certificateDetector;

    @Inject
    public PlatformCertificateSnapshot(CertificateDetector certificateDetector) {
        this.certificateDetector = certificateDetector;
    }

    public String getCertificate() throws SnapshotItemException {
        try {
            // The "android" package carries the platform signature, the same package
            // ApplicationSignatureDetector compares against.
            return this.certificateDetector.getSignatureHash("android");
        } catch (SignatureException e) {
            throw new SnapshotItemException("Unable to find platform signature on device", e);
        }
    }

    @Override
    public void add(ParameterMap parameterMap) throws SnapshotItemException {
        parameterMap.putString(SNAPSHOT_NAME, getCertificate());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
