/*
 * Keeps certificate metadata in the certificate_inventory SQLite table and serves it back as
 * CertificateMetadata objects. Rows are written in two steps: insertCertificate stores the
 * descriptive columns, and store later updates the same row, matched by issuer and serial, with
 * the raw bytes and pass value. Reads map cursor rows back through fromCursor, which expects every
 * metadata column to be in the projection. Every cursor opened here is closed in a finally block.
 * Lookups by issuer and serial return null when no row matches.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.annotation.VisibleForTesting;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;

import org.jetbrains.annotations.Nullable;

import static net.quaritor.mobicontrol.util.Preconditions.checkNotNull;

/**
 * Persistent implementation of {@link CertificateStorage}.
 */
@Singleton
public class PersistentCertificateMetadataStorage implements CertificateStorage, CertificateStorage2 {
    /**
     * Selection that pairs with issuerAndSerialArgs; the argument order must stay issuer first,
     * then serial.
     */
    @VisibleForTesting
    static final String ISSUER_SERIAL_WHERE = CertificateColumns.COLUMN_ISSUER + " = ? AND " + CertificateColumns.COLUMN_SERIAL + " = ?";
    /**
     * Projection for metadata reads; fromCursor looks up each of these columns by name, so a query
     * that feeds fromCursor must include all seven.
     */
    @VisibleForTesting
    static final String[] CERTIFICATE_COLUMNS = {
            CertificateColumns.COLUMN_ALIAS,
            CertificateColumns.COLUMN_SUBJECT,
            CertificateColumns.COLUMN_ISSUER,
            CertificateColumns.COLUMN_NOT_AFTER,
            CertificateColumns.COLUMN_NOT_BEFORE,
            CertificateColumns.COLUMN_SERIAL,
            CertificateColumns.COLUMN_ORIGIN
    };
    private static final String[] PASS_COLUMNS = {CertificateColumns.COLUMN_PASS};
    private static final String[] CONTENT_COLUMNS = {CertificateColumns.COLUMN_CONTENT};
    private final DatabaseConnection databaseHelper;
    private final LogDispatcher logger;

    @Inject
    public PersistentCertificateMetadataStorage(DatabaseConnection databaseHelper, LogDispatcher logger) {
        checkNotNull(databaseHelper, "databaseHelper parameter can't be null.");
        this.databaseHelper = databaseHelper;
        this.logger = logger;
    }

    /**
     * Dates are stored as epoch milliseconds and the origin as its int value; fromCursor reverses
     * both, using new Date(long) and CertificateOrigin.fromInt. A null date or origin would throw
     * here.
     */
    @VisibleForTesting
    static ContentValues toContentValues(CertificateMetadata cert) {
        ContentValues cv = new ContentValues();
        cv.put(CertificateColumns.COLUMN_ALIAS, cert.getAlias());
        cv.put(CertificateColumns.COLUMN_SUBJECT, cert.getSubjectDN());
        cv.put(CertificateColumns.COLUMN_ISSUER, cert.getIssuerDN());
        cv.put(CertificateColumns.COLUMN_SERIAL, cert.getSerialNumber());
        cv.put(CertificateColumns.COLUMN_NOT_BEFORE, cert.getNotBefore().getTime());
        cv.put(CertificateColumns.COLUMN_NOT_AFTER, cert.getNotAfter().getTime());
        cv.put(CertificateColumns.COLUMN_ORIGIN, cert.getOrigin().intValue());

        return cv;
    }

    /**
     * Columns are found by name, so their order in the projection does not matter; the cursor must
     * already be positioned on a row.
     */
    public static CertificateMetadata fromCursor(Cursor c) {
        return new CertificateMetadata(
                c.getString(c.getColumnIndex(CertificateColumns.COLUMN_ALIAS)),
                c.getString(c.getColumnIndex(CertificateColumns.COLUMN_SERIAL)),
                c.getString(c.getColumnIndex(CertificateColumns.COLUMN_SUBJECT)),
                c.getString(c.getColumnIndex(CertificateColumns.COLUMN_ISSUER)),
                new Date(c.getLong(c.getColumnIndex(CertificateColumns.COLUMN_NOT_BEFORE))),
                new Date(c.getLong(c.getColumnIndex(CertificateColumns.COLUMN_NOT_AFTER))),
                CertificateOrigin.fromInt(c.getInt(c.getColumnIndex(CertificateColumns.COLUMN_ORIGIN))));
    }

    private static String[] issuerAndSerialArgs(CertificateMetadata cert) {
        return new String[]{cert.getIssuerDN(), cert.getSerialNumber()};
    }

    @Override
    public void insertCertificate(CertificateMetadata certificate) {
        ContentValues cv = toContentValues(certificate);
        // SQLite replace inserts the row or, on a unique-constraint conflict, deletes the old row
        // and inserts this one; only metadata columns are set, so content and pass written earlier
        // by store are not carried into the new row.
        databaseHelper.getDatabase().replace(CertificateColumns.TABLE_NAME, null, cv);
    }

    @Override
    public void deleteCertificate(CertificateMetadata certificate) {
        // Deletes every row whose issuer and serial both match; content and pass go with the row.
        databaseHelper.getDatabase().delete(CertificateColumns.TABLE_NAME, ISSUER_SERIAL_WHERE, issuerAndSerialArgs(certificate));
    }

    @Nullable
    @Override
    public CertificateMetadata getCertificate(String issuerName, String serialNumber) {
        CertificateMetadata result = null;

        // The query filters on serial only; the issuer is matched in Java below, because the
        // caller's issuer string can differ in form from the stored one.
        Cursor cursor = databaseHelper.getDatabase().query(CertificateColumns.TABLE_NAME, CERTIFICATE_COLUMNS,
                CertificateColumns.COLUMN_SERIAL + " = ?",
                new String[]{String.valueOf(serialNumber)}, null, null, null);

        //read each row from db and find metadata with matching issuerName
        if (cursor != null) {
            try {
                final int count = cursor.getCount();
                if (count != 0) {
                    // A single row with that serial is returned without comparing issuers.
                    if (count == 1) {
                        if (cursor.moveToNext()) {
                            result = fromCursor(cursor);
                        }
                    } else {
                        // With several rows, the first row whose issuer matches is returned. If
                        // the caller's name lacks the issuer prefix, the stored issuer is also
                        // compared in its display-name form.
                        boolean fromApi = CertificateUtils.hasIssuerPrefix(issuerName);
                        while (cursor.moveToNext()) {
                            final String issuer = cursor.getString(cursor.getColumnIndex(CertificateColumns.COLUMN_ISSUER));
                            if ((!fromApi && CertificateUtils.isSameCertificateSet(issuerName, CertificateUtils.getDisplayName(issuer)) ||
                                    CertificateUtils.isSameCertificateSet(issuerName, issuer))) {
                                result = fromCursor(cursor);
                                break;
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public String getCertificateData(String issuerName, String serialNumber) {
        CertificateMetadata metadata = getCertificate(issuerName, serialNumber);
        // Returns the alias of the matched metadata, or null when getCertificate found nothing.
        return metadata == null ? null : metadata.getAlias();
    }

    @Nullable
    @Override
    public Cursor queryCertificates(String[] projection, String where, String[] selectArgs, String sortOrder) {
        // Raw passthrough for callers that build their own projection and filter; the caller owns
        // the returned cursor and must close it.
        return databaseHelper.getDatabase().query(CertificateColumns.TABLE_NAME, projection, where, selectArgs, null, null, sortOrder);
    }

    @Override
    public void clear() {
        // A null where clause deletes every row in the table.
        databaseHelper.getDatabase().delete(CertificateColumns.TABLE_NAME, null, null);
    }

    @Override
    public List<CertificateMetadata> getCertificates() {
        logger.debug("[PersistentCertificateMetadataStorage][getCertificates] begin");

        List<CertificateMetadata> result = new ArrayList<CertificateMetadata>();

        final Cursor cursor = databaseHelper.getDatabase().query(CertificateColumns.TABLE_NAME, CERTIFICATE_COLUMNS, null, null, null, null,
                CertificateColumns.COLUMN_ALIAS);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        logger.debugf("[PersistentCertificateMetadataStorage][getCertificates] end. result = %s", result);
        return result;
    }

    @Override
    public void store(CertificateMetadata cert, byte[] rawData, String key) {
        ContentValues cv = new ContentValues();
        cv.put(CertificateColumns.COLUMN_CONTENT, rawData);
        cv.put(CertificateColumns.COLUMN_PASS, key);
        databaseHelper.getDatabase().update(CertificateColumns.TABLE_NAME, cv, ISSUER_SERIAL_WHERE, issuerAndSerialArgs(cert));
    }

    @Nullable
    @Override
    public byte[] getKeyData(CertificateMetadata metadata) {
        byte[] result = null;

        Cursor cursor = databaseHelper.getDatabase().query(CertificateColumns.TABLE_NAME, CONTENT_COLUMNS,
                ISSUER_SERIAL_WHERE, issuerAndSerialArgs(metadata), null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getBlob(cursor.getColumnIndex(CertificateColumns.COLUMN_CONTENT));
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    @Nullable
    @Override
    public String getAlias(CertificateMetadata metadata) {
        String result = null;

        Cursor cursor = databaseHelper.getDatabase().query(CertificateColumns.TABLE_NAME, PASS_COLUMNS,
                ISSUER_SERIAL_WHERE, issuerAndSerialArgs(metadata), null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(CertificateColumns.COLUMN_PASS));
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

}
