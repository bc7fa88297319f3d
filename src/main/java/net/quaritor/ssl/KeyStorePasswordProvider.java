/*
 * Derives the password for the SSL key stores from two connection settings, the site name and the
 * device class. The password is the hex form of a SHA-1 digest over those values, recomputed on
 * every request; this class keeps no copy. getPassword returns it as a char array, or null when
 * either setting is missing or the digest algorithm can't be obtained. hasPassword only checks
 * that both settings are present.
 */
package net.quaritor.ssl;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KeyStorePasswordProvider {

    private final ConnectionSettings connectionSettings;
    private final LogDispatcher logger;

    @Inject
    public KeyStorePasswordProvider(@NotNull ConnectionSettings connectionSettings,
                                    @NotNull LogDispatcher logger) {
        this.connectionSettings = connectionSettings;
        this.logger = logger;
    }

    @Nullable
    public char[] getPassword() {
        Optional<String> keyGuardPassword = Optional.fromNullable(getKeyStorePassword());
        return keyGuardPassword.isPresent() ? keyGuardPassword.get().toCharArray() : null;
    }

    /**
     * Can be true while getPassword still returns null, because it never attempts the digest.
     */
    public boolean hasPassword() {
        Optional<String> siteName = getSiteName();
        Optional<String> deviceClass = connectionSettings.getDeviceClass();

        return siteName.isPresent() && deviceClass.isPresent();
    }

    /**
     * The bytes are fed in the fixed order site, class, site, class, site; for site "A" and class
     * "B", the digest input is the bytes of "ABABA". Changing the order or the number of updates
     * changes the password derived for the same settings.
     */
    private static String doCalculatePassword(final String siteName, final String deviceClass) throws NoSuchAlgorithmException {
        final byte[] siteBytes = siteName.getBytes();
        final byte[] clientBytes = deviceClass.getBytes();

        final MessageDigest digest = MessageDigest.getInstance("SHA1");
        digest.reset();
        digest.update(siteBytes);
        digest.update(clientBytes);
        digest.update(siteBytes);
        digest.update(clientBytes);
        digest.update(siteBytes);

        // SHA-1 produces a 20-byte digest, which StringUtils.toHex turns into the returned text.
        final byte[] hash = digest.digest();
        return StringUtils.toHex(hash);
    }

    @Nullable
    private String getKeyStorePassword() {
        final Optional<String> siteName =  getSiteName();
        final Optional<String> deviceClass = connectionSettings.getDeviceClass();

        String calculatedPassword = null;
        if (siteName.isPresent() && deviceClass.isPresent()) {
            try {
                calculatedPassword = doCalculatePassword(siteName.get(), deviceClass.get());
            } catch (NoSuchAlgorithmException e) {
                logger.errorWithCause( "Error calculating ssl store password:", e );
            }
        }

        return calculatedPassword;
    }

    private Optional<String> getSiteName() {
        return connectionSettings.getSiteName();
    }
}
