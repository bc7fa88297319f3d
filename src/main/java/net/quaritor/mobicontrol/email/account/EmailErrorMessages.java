/*
 * Picks the string resource id for an email account error by account type, falling back to a
 * generic message when the type is not recognised.
 */
package net.quaritor.mobicontrol.email.account;

import net.quaritor.mobicontrol.common.StringResourceIds;

public final class EmailErrorMessages {

    private EmailErrorMessages() {
    }

    /**
     * Returns 0, not a resource id, for any type other than IMAP or POP, including null.
     */
    public static int getModifyErrorResource(final AccountType accountType) {
        int retValue = 0;
        if (accountType == AccountType.IMAP) {
            retValue = StringResourceIds.str_cannot_modify_imap_account;
        } else if (accountType == AccountType.POP) {
            retValue = StringResourceIds.str_cannot_modify_pop_account;
        }
        return retValue;
    }

    public static int getCreateErrorResource(final AccountType accountType) {
        int retValue = StringResourceIds.cannot_create_email_account;
        if (accountType == AccountType.IMAP) {
            retValue = StringResourceIds.str_cannot_create_imap_account;
        } else if (accountType == AccountType.POP) {
            retValue = StringResourceIds.str_cannot_create_pop_account;
        }
        return retValue;
    }

    public static int getDefaultErrorResource() {
        return StringResourceIds.error_email_default_error;
    }

	/**
	 * A value equal to EMPTY_VALUE satisfies both helper checks, so the IMAP check, which runs
	 * first, decides the result. Null matches neither check and keeps the generic message, as does
	 * any text other than imap or pop3 in any case.
	 */
	public static int getCancelledErrorResource(final String accountType) {
        int retValue = StringResourceIds.str_user_canceled_email_account;
        if (isImapType(accountType)) {
            retValue = StringResourceIds.str_user_canceled_imap_account;
        } else if (isPopType(accountType)) {
            retValue = StringResourceIds.str_user_canceled_pop_account;
        }
        return retValue;
    }

    private static boolean isImapType(final String accountType) {
        return EmailConstants.EMPTY_VALUE.equalsIgnoreCase(accountType) || "imap".equalsIgnoreCase(accountType);
    }

    private static boolean isPopType(final String accountType) {
        return EmailConstants.EMPTY_VALUE.equalsIgnoreCase(accountType) || "pop3".equalsIgnoreCase(accountType);
    }
}
