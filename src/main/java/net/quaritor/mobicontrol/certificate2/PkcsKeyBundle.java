/*
 * Reads a PKCS#12 file with a password and keeps, from the first private-key entry, its encoded
 * private key, the encoded public key of its X.509 certificate, and its certificate chain; the
 * getters hand out copies. Construction fails with CertificateException when the keystore cannot
 * be loaded or read. It is rejected through Preconditions.checkArgument when no private-key entry
 * exists or its certificate is not X.509. Two static helpers sit beside it: one launches this
 * app's certificate install activity with an alias and password, the other reduces an alias to at
 * most 64 letters and digits.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.KeyStore.Entry;
import java.security.KeyStore.PasswordProtection;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ByteUtils;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * PKCS#12 KeyStore reader implementation.
 */
public class PkcsKeyBundle {
    /**
     * Upper bound that sanitizeAlias applies after stripping.
     */
    private static final int MAX_ALIAS_LENGTH = 64;

    private final ByteBuffer publicKey;
    private final ByteBuffer privateKey;
    private final Certificate[] certificateChain;
    private final LogDispatcher logger;

    public PkcsKeyBundle(final LogDispatcher logger, final ByteBuffer rawBytes, final String password) throws CertificateException {
        this.logger = logger;
        // The buffer's whole backing array is read, so its contents must be exactly the PKCS#12
        // file.
        final Optional<PrivateKeyEntry> keys = extractPrivateKeyEntry(rawBytes.array(), password);
        Preconditions.checkArgument(keys.isPresent(), "Null KeyStore.PrivateKeyEntry received.");

        final PrivateKeyEntry privateKeyEntry = keys.get();
        final PrivateKey privateKey = privateKeyEntry.getPrivateKey();
        final Certificate certificate = privateKeyEntry.getCertificate();

        // The public key comes from the certificate, so a non-X.509 certificate is rejected before
        // the cast.
        Preconditions.checkArgument(certificate instanceof X509Certificate, "Received certificate is not instance of X509Certificate.");
        publicKey = ByteBuffer.wrap(((X509Certificate) certificate).getPublicKey().getEncoded());
        this.privateKey = ByteBuffer.wrap(privateKey.getEncoded());
        certificateChain = keys.get().getCertificateChain();
    }

    /**
     * Starts the system activity that installs a certificate with the given alias and password.
     */
    public static void startInstallActivity(final Context context, final LogDispatcher logger, final String alias, final String password) {
        logger.debug("[cert][CertInstallHandler][install] Starting system activity to install certificate");

        // The action is limited to this app's package, so only a matching activity inside it can
        // handle the intent.
        final Intent credentialIntent = new Intent("net.quaritor.mobicontrol.CERTIFICATE_INSTALL");
        credentialIntent.setPackage(context.getPackageName());
        credentialIntent.addCategory(Intent.CATEGORY_DEFAULT);
        credentialIntent.putExtra("alias", alias);
        credentialIntent.putExtra("password", password);

        // NEW_TASK allows starting from a context that is not an activity; SINGLE_TOP reuses an
        // instance already on top instead of stacking another.
        credentialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        credentialIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(credentialIntent);

        logger.debug("[cert][CertInstallHandler][install] Starting system activity to install certificate. end");
    }

    /**
     * Removes every non-alphanumeric character, then truncates to 64: "My-CA_01" becomes "MyCA01",
     * and a 70-character result keeps its first 64.
     */
    public static String sanitizeAlias(final String rawAlias) {
        final String alias = rawAlias.replaceAll("[^a-zA-Z0-9]", "");
        return alias.substring(0, alias.length() <= MAX_ALIAS_LENGTH ? alias.length() : MAX_ALIAS_LENGTH);
    }

    public byte[] getPrivateKeyBytes() {
        return ByteUtils.copyOf(privateKey.array());
    }

    public boolean hasPrivateKey() {
        return privateKey != null && privateKey.array().length > 0;
    }

    public byte[] getPublicKeyBytes() {
        return ByteUtils.copyOf(publicKey.array());
    }

    public Certificate[] getCertificateChain() {
        return Arrays.copyOf(certificateChain, certificateChain.length);
    }

    /**
     * The same password opens the keystore and each entry. Aliases are walked in keystore order
     * and the first PrivateKeyEntry wins; other entry types are passed over, and absent is
     * returned if none qualifies. Each listed failure is logged and rethrown as
     * CertificateException.
     */
    private Optional<PrivateKeyEntry> extractPrivateKeyEntry(byte[] rawBytes, final String rawPassword) throws CertificateException {
        Optional<PrivateKeyEntry> result = Optional.absent();

        try {
            final KeyStore keyStore = KeyStore.getInstance("PKCS12");
            final PasswordProtection keystorePassword = new PasswordProtection(rawPassword.toCharArray());
            keyStore.load(new ByteArrayInputStream(rawBytes), keystorePassword.getPassword());
            final Enumeration<String> aliases = keyStore.aliases();

            for (String alias : Collections.list(aliases)) {
                final Entry entry = keyStore.getEntry(alias, keystorePassword);
                if (entry instanceof PrivateKeyEntry) {
                    result = Optional.of((PrivateKeyEntry) entry);
                    break;
                }
            }
        } catch (KeyStoreException e) {
            logError(e);
            throw new CertificateException(e);
        } catch (UnrecoverableEntryException e) {
            logError(e);
            throw new CertificateException(e);
        } catch (NoSuchAlgorithmException e) {
            logError(e);
            throw new CertificateException(e);
        } catch (IOException e) {
            logError(e);
            throw new CertificateException(e);
        } catch (ClassCastException e) {
            logError(e);
            throw new CertificateException(e);
        }

        return result;
    }

    private void logError(Exception e) {
        logger.errorWithCause("[CertInstallHandler][extractPrivateKey] ", e);
    }
}
