/*
 * Links each e-mail account type to three forms: a display name, the intern code stored in
 * settings and id mappings, and the numeric code used in broadcasts and configurations. Lookups go
 * from intern code or constant name, and from number, and both fall back to UNDEFINED.
 */
package net.quaritor.mobicontrol.email.account;

import org.jetbrains.annotations.NotNull;

/**
 * Types of e-mail accounts. The intern code is what settings and the id mapping table store, the
 * code is the number the LG MDM broadcasts and configurations use (see {@link EmailConstants}).
 */
public enum AccountType {
    UNDEFINED("", "", EmailConstants.EMAIL_TYPE_UNKNOWN),
    POP("POP3", "POP3", EmailConstants.EMAIL_TYPE_POP),
    IMAP("IMAP", "IMAP", EmailConstants.EMAIL_TYPE_IMAP),
    EXCHANGE("Exchange", "EAS_MS", EmailConstants.EMAIL_TYPE_OTHER),
    /**
     * These codes sit just above EMAIL_TYPE_OTHER; fromInt returns the first declared constant
     * with a given code, so every type must keep a distinct number to be found.
     */
    NITRODESK("NitroDesk", "EAS_TD", EmailConstants.EMAIL_TYPE_OTHER + 1),
    POP_IMAP("POP3/IMAP", "POP_IMAP", EmailConstants.EMAIL_TYPE_OTHER + 2);

    private final String displayName;
    private final String internCode;
    private final int code;

    AccountType(final String displayName, final String internCode, final int code) {
        this.displayName = displayName;
        this.internCode = internCode;
        this.code = code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getInternCode() {
        return internCode;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the type whose intern code or name equals the value, ignoring case; UNDEFINED otherwise
     */
    @NotNull
    public static AccountType fromString(final String value) {
        for (final AccountType type : values()) {
            // Example: "eas_ms" matches EXCHANGE by intern code and "exchange" matches it by name,
            // but the display name "POP3/IMAP" is not compared and gives UNDEFINED. A null value
            // equals nothing and also gives UNDEFINED.
            if (type.internCode.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }

    /**
     * @return the type of that code; UNDEFINED for any other
     */
    @NotNull
    public static AccountType fromInt(final int code) {
        for (final AccountType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
