package net.quaritor.mobicontrol.certificate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

/**
 * Verifies the signatures of calling applications.
 */
public class CallerVerificationService {
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public CallerVerificationService(final Context context, final LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    /**
     * Converts a Signature to its encoded bytes so it can be checked with a byte-array matcher.
     */
    private static Function2<byte[], Signature> createSignatureConverter() {
        return new Function2<byte[], Signature>() {
            @Override
            public byte[] f(final Signature signature) {
                return signature.toByteArray();
            }
        };
    }

    /**
     * Verify if the caller is allowed to perform the method.
     *
     * @param uid         UID of the caller, usually taken from the Binder service
     * @param allowedSign Matcher to check against
     * @throws net.quaritor.mobicontrol.certificate.CallerVerificationException thrown if serious error happened
     * @throws SecurityException                                               thrown if the caller is not allowed to perform the method.
     */
    public void verifyCaller(final int uid, final Matcher2<byte[]> allowedSign) throws CallerVerificationException {
        boolean isAllowed = verifyCallerImpl(uid, allowedSign);
        if (!isAllowed) {
            throw new SecurityException("Unable to verify Signature of calling application: " + uid);
        }
    }

    /**
     * Verify if the caller is allowed to perform the method.
     *
     * @param uid         UID of the caller, usually taken from the Binder service
     * @param allowedSign Matcher to check against
     * @throws net.quaritor.mobicontrol.certificate.CallerVerificationException thrown if serious error happened
     * @return true if the caller is allowed to perform the operation
     */
    public boolean isCallerAllowed(final int uid, final Matcher2<byte[]> allowedSign) throws CallerVerificationException {
        return verifyCallerImpl(uid, allowedSign);
    }

    /**
     * Collects the signatures of every package registered under the uid, since several packages
     * can share one uid. Returns true if any single signature satisfies the matcher.
     */
    private boolean verifyCallerImpl(final int uid, final Matcher2<byte[]> allowedSign) throws CallerVerificationException {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final Set<byte[]> knownSignatures = new HashSet<byte[]>();

            final String[] packages = packageManager.getPackagesForUid(uid);
            // A package that cannot be looked up is skipped with a warning instead of failing the
            // whole check.
            for (String packageName : packages) {
                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    final List<byte[]> signatures = FluentIterable.of(packageInfo.signatures)
                            .transform(createSignatureConverter())
                            .toUnmodifiableList();
                    knownSignatures.addAll(signatures);
                } catch (PackageManager.NameNotFoundException e) {
                    logger.warningf("[CallerVerificationService][verifyCallerImpl] Failed to get signatures, %s", e.getMessage());
                }
            }

            // anyMatch over an empty set is false, so a caller with no readable signatures is
            // refused.
            return FluentIterable.from(knownSignatures).anyMatch(allowedSign);
        } catch (RuntimeException e) {
            throw new CallerVerificationException(e);
        }
    }

}
