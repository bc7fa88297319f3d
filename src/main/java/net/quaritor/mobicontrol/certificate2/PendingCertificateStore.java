/*
 * Persists pending certificates in the "PendingCerts" settings section as a numbered list: a Count
 * key plus Cert slots indexed 1 through Count. Each entry joins nine fields with '|': issuer DN,
 * serial, hex certificate, type, store, password, hex CA certificate, hex private key and mode.
 * The whole UTF-8 string is then hex-encoded before it is saved. Adding removes an existing exact
 * match and appends at Count+1, and removing deletes one slot and shifts later slots down so
 * indexes stay contiguous.
 */
package net.quaritor.mobicontrol.certificate2;

import com.google.common.base.Optional;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Class for persistence of certificates that have been marked "pending" for some reason.
 */
@Singleton
public class PendingCertificateStore {
    public static final String MODE_SILENT = "silent";
    public static final String MODE_UI = "ui";

    public static final char SEPARATOR = '|';
    public static final String CHARSET_NAME = "UTF-8";

    public static final int STORE_UNSPECIFIED = 0;
    public static final int STORE_CLIENT = 1;
    public static final int STORE_TRUSTED = 2;
    public static final int STORE_KEY = 3;
    public static final int STORE_CA = 4;


    @ApiMarker
    static final String PENDING_CERTS_GROUP = "PendingCerts";

    /**
     * Positions of the optional fields in a split entry; positions 0 to 4 are used as literals
     * below.
     */
    private static final int INDEX_PASSWORD = 5;
    private static final int INDEX_CA_CERT = 6;
    private static final int INDEX_PRIVATE_KEY = 7;
    private static final int INDEX_MODE = 8;

    @ApiMarker
    static final StorageKey COUNT_KEY = StorageKey.create(PENDING_CERTS_GROUP, "Count");
    @ApiMarker
    static final StorageKey CERT_KEY = StorageKey.create(PENDING_CERTS_GROUP, "Cert");

    /**
     * The pipe is escaped because a bare '|' means alternation in a regular expression.
     */
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("\\|");

    private final SettingsStorage storage;
    private final LogDispatcher logger;

    @Inject
    public PendingCertificateStore(final SettingsStorage storage, final LogDispatcher logger) {
        Preconditions.checkNotNull(storage, "storage parameter can't be null.");
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");
        this.storage = storage;
        this.logger = logger;
    }

    private static boolean matchesEntry(final String[] tokens, final String issuerDn, final String serialNumber) {
        final String entryIssuerDn = tokens[0];
        // The issuer check is joined by "or" to a bare serial comparison, so any entry with the
        // same serial matches whatever its issuer. Example: tokens "CN=A","01" with issuer "CN=B"
        // and serial "01" gives true.
        final boolean matchesIssuerDn = !CertificateUtils.hasIssuerPrefix(issuerDn)
                && issuerDn.equals(entryIssuerDn)
                && serialNumber.equals(tokens[1]);
        return matchesIssuerDn || serialNumber.equals(tokens[1]);
    }

    private static byte[] decodeOptionalBytes(final String[] tokens, int index) {
        // A missing token passes null to StringUtils.fromHex, and an absent result becomes an
        // empty array rather than null.
        String encoded = tokens.length > index ? tokens[index] : null;
        return (byte[]) StringUtils.fromHex(encoded).or(new byte[0]);
    }

    public void addPendingCertificate(final String issuerDn, final String serialNumber,
            final byte[] certificate, final String certificateType, final String store, final String password,
            @Nullable final byte[] caCertificate, @Nullable final byte[] privateKey, final String mode) {
        // The lookup needs an exact issuer-and-serial match, but the removal matches by serial
        // alone. It deletes the first slot with that serial, which may hold a different issuer.
        PendingCertificate pendingCertificate = findPendingCertificate(issuerDn, serialNumber);
        if (pendingCertificate != null) {
            removePendingCertificate(issuerDn, serialNumber);
        }

        // A missing Count reads as 0, so the first entry is written to slot 1.
        int count = storage.getValue(COUNT_KEY).getInteger().or(0);
        count++;
        String encodedCertificate = StringUtils.toHex(certificate);
        StringBuilder value = new StringBuilder();
        // Fields are written unescaped, so none of them may contain '|' or the tokens shift on
        // reading. A null password or store is appended as the text "null".
        value.append(issuerDn).append(SEPARATOR).append(serialNumber).append(SEPARATOR).append(encodedCertificate).append(SEPARATOR).append(certificateType).append(SEPARATOR)
                .append(store).append(SEPARATOR).append(password).append(SEPARATOR);
        // A null CA certificate or key leaves an empty field, which decodeOptionalBytes later
        // reads back as an empty array.
        String encodedCaCertificate = Optional.fromNullable(caCertificate).isPresent() ? StringUtils.toHex(caCertificate) : "";
        value.append(encodedCaCertificate).append(SEPARATOR);
        String encodedPrivateKey = Optional.fromNullable(privateKey).isPresent() ? StringUtils.toHex(privateKey) : "";
        value.append(encodedPrivateKey).append(SEPARATOR).append(mode);
        try {
            value = new StringBuilder(StringUtils.toHex(value.toString().getBytes(CHARSET_NAME)));
            // The slot is written before Count is raised, so an interruption between the two
            // leaves Count at its old value and the new slot unreferenced.
            storage.setValue(CERT_KEY.withIndex(count), StorageValue.ofString(value.toString()));
            storage.setValue(COUNT_KEY, StorageValue.ofInt(count));
        } catch (UnsupportedEncodingException ex) {
            logger.errorWithCause("UTF-8 is not supported. That's strange", ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Reads every entry through getPendingCertificates and returns the first exact match, or null
     * when none matches.
     */
    public PendingCertificate findPendingCertificate(final String issuerDn, final String serialNumber) {
        for (PendingCertificate pendingCertificate : getPendingCertificates()) {
            if (pendingCertificate.matchesIssuerAndSerial(issuerDn, serialNumber)) {
                return pendingCertificate;
            }
        }

        return null;
    }

    public synchronized void removePendingCertificate(final String issuerDn, final String serialNumber) {
        int count = storage.getValue(COUNT_KEY).getInteger().or(0);
        // Linear scan of slots 1 to Count; a slot without a string value is skipped.
        for (int i = 1; i <= count; i++) {
            String entry = storage.getValue(CERT_KEY.withIndex(i)).getString().orNull();
            if (entry != null) {
                try {
                    String value = new String((byte[]) StringUtils.fromHex(entry).or(new byte[0]), CHARSET_NAME);
                    String[] tokens = SEPARATOR_PATTERN.split(value);
                    if (matchesEntry(tokens, issuerDn, serialNumber)) {
                        storage.deleteKey(CERT_KEY.withIndex(i));
                        // Only the first matching slot is removed. Example: with Count 3 and a
                        // match at slot 2, slot 2 is deleted, Count becomes 2, and the shift moves
                        // slot 3 into slot 2.
                        storage.setValue(COUNT_KEY, StorageValue.ofInt(count - 1));

                        shiftPendingCertificates(i, count);

                        logger.debugf("Pending CERT with alias '%s-%s' removed!", issuerDn, serialNumber);
                        return;
                    }
                } catch (UnsupportedEncodingException ex) {
                    logger.errorWithCause("[PendingCertificateStore][removePendingCertificate] We don't support UTF8???", ex);
                }
            }
        }
    }

    /**
     * Each value is read before its key is deleted and then written one index lower. With a start
     * of 1 and a count of 3, slot 2 moves to 1 and slot 3 to 2, leaving slot 3 empty.
     */
    private void shiftPendingCertificates(int startIndex, int count) {
        for (int i = startIndex + 1; i <= count; i++) {
            StorageValue value = storage.getValue(CERT_KEY.withIndex(i));
            storage.deleteKey(CERT_KEY.withIndex(i));
            storage.setValue(CERT_KEY.withIndex(i - 1), value);
        }
    }

    public synchronized void clearPendingCertificates() {
        // Deletes Count as well, so later reads see 0 entries.
        storage.deleteSection(PENDING_CERTS_GROUP);
    }

    @SuppressWarnings("checkstyle:innerassignment")
    public synchronized List<PendingCertificate> getPendingCertificates() {
        int count = storage.getValue(COUNT_KEY).getInteger().or(0);
        List<PendingCertificate> result = new ArrayList<PendingCertificate>();
        for (int i = 1; i <= count; i++) {
            String value = storage.getValue(CERT_KEY.withIndex(i)).getString().orNull();
            PendingCertificate pendingCertificate;
            // Null slots give null and are skipped, so the list can be shorter than Count.
            if ((pendingCertificate = parsePendingCertificate(value)) != null) {
                result.add(pendingCertificate);
            }
        }

        return result;
    }

    private PendingCertificate parsePendingCertificate(final String value) {
        if (value == null) {
            return null;
        }

        try {
            String pendingCertificateString = new String((byte[]) StringUtils.fromHex(value).or(new byte[0]), CHARSET_NAME);
            // Pattern.split drops trailing empty tokens, so an entry ending in empty fields yields
            // fewer than nine parts; the length checks below guard those later indexes.
            String[] configParts = SEPARATOR_PATTERN.split(pendingCertificateString);
            int length = configParts.length;
            // Missing optional fields take defaults: empty arrays for the CA certificate and key,
            // null for the password, "" for the store, and "silent" for the mode.
            byte[] caCert = decodeOptionalBytes(configParts, INDEX_CA_CERT);
            byte[] privateKey = decodeOptionalBytes(configParts, INDEX_PRIVATE_KEY);
            // The certificate goes through the same helper, so a missing token gives an empty
            // array that still passes the constructor's non-null check.
            byte[] cert = decodeOptionalBytes(configParts, 2);
            String password = length > INDEX_PASSWORD ? configParts[INDEX_PASSWORD] : null;
            String store = length > 4 ? configParts[4] : "";
            String mode = length > INDEX_MODE ? configParts[INDEX_MODE] : MODE_SILENT;
            // Positions 0, 1 and 3 are required; a decoded string with fewer than four parts
            // throws ArrayIndexOutOfBoundsException here.
            return new PendingCertificate(configParts[0], configParts[1], cert, configParts[3], store, caCert, privateKey, password, mode);
        } catch (UnsupportedEncodingException ex) {
            logger.errorWithCause("UTF-8 is not supported. That's strange", ex);
            throw new IllegalStateException(ex);
        }
    }
}
