/*
 * Produces a hex fingerprint of a package's signing certificate. It loads PackageInfo with
 * signatures, takes a SHA-1 digest of the first signature's encoded bytes, and hex-encodes the
 * digest. A missing package is reported as SignatureException, which callers in the signature and
 * snapshot code catch.
 */
package net.quaritor.mobicontrol.signature;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.inject.Inject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class CertificateDetector {

    public static final String ALGORITHM = "SHA-1";
    private final PackageManager packageManager;

    @Inject
    public CertificateDetector (final PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public String getSignatureHash(final String packageName) throws SignatureException {

        final PackageInfo packageInfo = getPackageInfo(packageName);

        String signatureHash;
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM);

            // Only the first signature is hashed. A package reporting none gets the digest of
            // empty input instead of failing.
            if(packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                md.update(packageInfo.signatures[0].toByteArray());
            }
            else {
                md.update("".getBytes());
            }

            signatureHash = StringUtils.toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e("acme", String.format("[CertificateDetector][getSignatureHash] - No %s implementation on a device?", ALGORITHM));
            // Without SHA-1 the result falls back to the signature's hashCode as decimal text,
            // which will not match hex values such as those in KnownSignatures.
            signatureHash = String.valueOf(packageInfo.signatures[0].hashCode());

        }

        return signatureHash;
    }

    private PackageInfo getPackageInfo(@NotNull String packageName) throws SignatureException {
        try {
            // GET_SIGNATURES is required, because without it the returned PackageInfo carries no
            // signatures to hash.
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Preconditions.checkState(packageInfo != null, "packageInfo can't be null for package " + packageName);

            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            throw new SignatureException("unable to find android package to get signature : ", e);
        }

    }
}
