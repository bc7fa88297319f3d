/*
 * Checks ApplicationSignatureDetector with a CertificateDetector on Robolectric's package manager.
 * sign() installs packages with chosen signer bytes. The test then compares the agent's signer
 * with that of the "android" package, and checks a package that was never installed.
 */
package net.quaritor.mobicontrol.signature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signature detection: the agent is platform-signed when its first signer is the system's; a
 * signer that is not one of the known release ones gives no release signature.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /**
     * Gives a package exactly one signer. For the agent's own package it reuses the existing
     * PackageInfo, so its other fields survive the reinstall. Any other package gets a fresh
     * PackageInfo.
     */
    private static void sign(final Application application, final String packageName, final byte[] signer) throws Exception {
        final PackageInfo info = packageName.equals(application.getPackageName())
                ? application.getPackageManager().getPackageInfo(packageName, 0) : new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signer)};
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    @Test
    public void platformSignatureIsTheSystemsFirstSigner() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        final ApplicationSignatureDetector detector = new ApplicationSignatureDetector(application,
                new CertificateDetector(application.getPackageManager()));
        sign(application, application.getPackageName(), new byte[]{1, 2, 3});
        // Both packages share the signer {1, 2, 3}, so the system match holds. These bytes are not
        // a known release signer, so isReleaseSignature is false.
        sign(application, "android", new byte[]{1, 2, 3});
        assertTrue(detector.matchesSystemSignature());
        assertFalse(detector.isReleaseSignature());

        // Re-signing "android" with {9, 9, 9} breaks the match, although the agent's signer has
        // not changed.
        sign(application, "android", new byte[]{9, 9, 9});
        assertFalse(detector.matchesSystemSignature());
        // A package that is not installed gives false; it does not raise an exception.
        assertFalse(detector.matchesSignature("com.example.absent"));
    }
}
