/*
 * Compares signing certificate hashes computed by CertificateDetector in three ways: this app's
 * hash against fixed known values, against the platform package "android", or against any named
 * package. Package lookup failures arrive as SignatureException and are logged here. Each public
 * method then answers false.
 */
package net.quaritor.mobicontrol.signature;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class ApplicationSignatureDetector {

    private final CertificateDetector certificateDetector;
    private final Context context;

    @Inject
    public ApplicationSignatureDetector(@NotNull final Context context, @NotNull final CertificateDetector certificateDetector) {
        this.certificateDetector = certificateDetector;
        this.context = context;
    }

    public boolean isReleaseSignature() {
        // Stays null if the lookup fails, and null matches neither known constant, so the method
        // returns false.
        String signature = null;
        try {
            signature = certificateDetector.getSignatureHash(context.getPackageName());
        } catch (SignatureException e) {
            Log.e("acme", "[ApplicationSignatureDetector][isAcmeReleaseSignature] - unable to find android package to get signature: " + e.toString());
        }

        Log.i("acme", String.format("[ApplicationSignatureDetector][isAcmeReleaseSignature] - signature: %s", signature));

        // Either known signature counts as a release signature.
        return KnownSignatures.RELEASE_SIGNATURE.equals(signature) || KnownSignatures.SECONDARY_SIGNATURE.equals(signature);
    }

    /**
     * Checks if this application signature equals to the one used for the system packages.
     * @return true when signatures match, false otherwise
     */
    public boolean matchesSystemSignature() {
        try {
            // The "android" package represents the platform, so a match means this app is signed
            // with the same certificate as the platform.
            return matchesOwnSignature("android");
        } catch (SignatureException e) {
            Log.e("acme", "[ApplicationSignatureDetector][matchesSystemSignature] - unable to find android package to get signature: " + e.toString());
        }
        return false;
    }

    /**
     * Checks if this application signature equals to the one specified application.
     * @return true when signatures match, false otherwise
     */
    public boolean matchesSignature(@NotNull final String packageName) {
        try {
            return matchesOwnSignature(packageName);
        } catch (SignatureException e) {
            Log.e("acme", "[ApplicationSignatureDetector][matchesSystemSignature] - unable to find android package to get signature: " + e.toString());
        }
        return false;
    }

    /**
     * Hashes both packages the same way and compares the strings. A lookup failure for either
     * package propagates as SignatureException to the public callers.
     */
    private boolean matchesOwnSignature(@NotNull String packageName) throws SignatureException {
        final String ownSignature = certificateDetector.getSignatureHash(context.getPackageName());
        final String systemSignature = certificateDetector.getSignatureHash(packageName);
        return ownSignature.equals(systemSignature);
    }
}
