/*
 * Declares the shared SQLite names for the certificate inventory table and its columns. The
 * storage class builds every query, content value set and cursor read from these constants, so
 * renaming one changes the schema that code expects.
 */
package net.quaritor.mobicontrol.certificate2;

import net.quaritor.mobicontrol.annotation.VisibleForTesting;

@SuppressWarnings("HardCodedStringLiteral")
@VisibleForTesting
final class CertificateColumns {
    @VisibleForTesting
    static final String TABLE_NAME = "certificate_inventory";

    @VisibleForTesting
    static final String COLUMN_ALIAS = "alias";

    @VisibleForTesting
    static final String COLUMN_SUBJECT = "subject";

    @VisibleForTesting
    static final String COLUMN_ISSUER = "issuer";

    @VisibleForTesting
    static final String COLUMN_SERIAL = "serial";

    @VisibleForTesting
    static final String COLUMN_NOT_BEFORE = "not_before";

    @VisibleForTesting
    static final String COLUMN_NOT_AFTER = "not_after";

    @VisibleForTesting
    static final String COLUMN_ORIGIN = "origin";

    /**
     * Content and pass are left out of the metadata projection; they are filled by a separate
     * update after the metadata row exists.
     */
    @VisibleForTesting
    static final String COLUMN_CONTENT = "content";

    @VisibleForTesting
    static final String COLUMN_PASS = "pass";
}
