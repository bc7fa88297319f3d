/*
 * Parses the header fields of a configuration barcode on every call, keeping no state.
 * isValidBarcode is the gate: the getters parse without checks and throw on a barcode it would
 * reject, so callers test validity first. Example: ";!2|1|3|abc" gives version 2, index 1, count 3
 * and data "abc".
 */
package net.quaritor.mobicontrol.common.barcode;

import net.quaritor.mobicontrol.common.scanner.ScanCodes;

/**
 * Reads the header of a Mobiscan configuration barcode. Each barcode of a configuration reads
 * {@code ;!<protocol version>|<index>|<count>|<data>}: the protocol version says how the joined
 * data is encoded, the index (1 to count) places the barcode's data among the count barcodes of
 * the configuration.
 */
public final class BarcodeUtils {
    private static final String SEPARATOR = "|";
    private static final int VERSION = 0;
    private static final int INDEX = 1;
    private static final int COUNT = 2;
    private static final int DATA = 3;
    /**
     * The protocol versions a configuration may be written in (SIMPLE, AES256, AES256FIXED).
     */
    private static final int MIN_PROTOCOL_VERSION = 1;
    private static final int MAX_PROTOCOL_VERSION = 3;

    private BarcodeUtils() {
    }

    /**
     * A configuration barcode of a known protocol version whose index lies within its count.
     */
    public static boolean isValidBarcode(final String barcode) {
        // Null, text without the marker and the bare marker all stop here, before split could fail
        // on them.
        if (!ScanCodes.isScanCode(barcode)) {
            return false;
        }
        final String[] fields = split(barcode);
        // split keeps at most four fields, so fewer than three separators give a shorter array and
        // are rejected, while extra separators stay inside the data.
        if (fields.length != 4) {
            return false;
        }
        try {
            final int version = Integer.parseInt(fields[VERSION]);
            final int index = Integer.parseInt(fields[INDEX]);
            final int count = Integer.parseInt(fields[COUNT]);
            // A count below 1 can hold no index, so ";!1|1|0|x" fails; index 4 of count 3 fails as
            // well.
            return version >= MIN_PROTOCOL_VERSION && version <= MAX_PROTOCOL_VERSION
                    && index >= 1 && index <= count;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isFirstBarcode(final String barcode) {
        return isValidBarcode(barcode) && getIndex(barcode) == 1;
    }

    public static int getProtocolVersion(final String barcode) {
        return Integer.parseInt(split(barcode)[VERSION]);
    }

    public static int getIndex(final String barcode) {
        // A short barcode may lack this field, so this can throw ArrayIndexOutOfBoundsException as
        // well as NumberFormatException.
        return Integer.parseInt(split(barcode)[INDEX]);
    }

    public static int getCount(final String barcode) {
        return Integer.parseInt(split(barcode)[COUNT]);
    }

    public static String getData(final String barcode) {
        return split(barcode)[DATA];
    }

    private static String[] split(final String barcode) {
        // Drops the two-character marker and escapes the pipe, because split takes a regular
        // expression. It stops at four fields, so "1|2|2|a|b" gives data "a|b".
        return barcode.substring(ScanCodes.PREFIX.length()).split("\\" + SEPARATOR, 4);
    }
}
