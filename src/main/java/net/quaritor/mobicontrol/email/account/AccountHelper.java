package net.quaritor.mobicontrol.email.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.lge.mdm.config.LGMDMPOPIMAPConfig;

import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public final class AccountHelper {

    private static final String LGE_ACCOUNT_TYPE = "com.lge.email.account";
    private static final String EXCHANGE_ACCOUNT_TYPE = "com.android.exchange";

    private AccountHelper() {
    }

    /**
     * Replaces empty passwords on the provided configuration with null.
     *
     * @param settings the server configuration to fix.
     */
    public static void clearEmptyPasswords(final LGMDMPOPIMAPConfig settings) {
        if (settings.POPIMAPpassword != null && settings.POPIMAPpassword.isEmpty()) {
            settings.POPIMAPpassword = null;
        }

        if (settings.SMTPPassword != null && settings.SMTPPassword.isEmpty()) {
            settings.SMTPPassword = null;
        }
    }

    /**
     * Checks whether the configuration can be used: it cannot when it is an IMAP configuration
     * whose address already exists as an LG account and the error code is an account error.
     *
     * @param context  a valid Android context.
     * @param type     the type of the configuration being applied.
     * @param emailId  the email address for the configuration being applied.
     * @param errorCod the error code received.
     */

    public static boolean canUseAccount(final Context context, final int type, final String emailId, final int errorCod) {
        return type != EmailConstants.EMAIL_TYPE_IMAP || !hasLgAccount(context, emailId) ||
                (hasLgAccount(context, emailId) && errorCod != ErrorCode.MDM_EC_ACCOUNT_ERROR.getErrorCode());
    }

    public static String getConfigActionName(final int configAction) {
        String ret;
        switch (configAction) {
            case EmailConstants.CONFIG_ACTION_ADD:
                ret = "MDM_CONFIG_ADD";
                break;
            case EmailConstants.CONFIG_ACTION_MODIFY:
                ret = "MDM_CONFIG_MODIFY";
                break;
            case EmailConstants.CONFIG_ACTION_DELETE:
                ret = "MDM_CONFIG_DELETE";
                break;
            default:
                ret = "MDM_CONFIG_UNKNOWN";
                break;
        }
        return ret;
    }

    public static String getEmailTypeName(final int emailType) {
        String ret;
        switch (emailType) {
            case EmailConstants.EMAIL_TYPE_POP:
                ret = "MDM_EMAIL_POP";
                break;
            case EmailConstants.EMAIL_TYPE_IMAP:
                ret = "MDM_EMAIL_IMAP";
                break;
            case EmailConstants.EMAIL_TYPE_UNKNOWN:
            default:
                ret = "MDM_EMAIL_UNKNOWN";
                break;
        }
        return ret;
    }

    public static String describeErrorCode(final int errorCode) {
        final StringBuilder buf = new StringBuilder(50);
        buf.append('[').append(errorCode).append(": ");
        try {
            final ErrorCode ec = ErrorCode.fromInt(errorCode);
            buf.append(ec.name());
        } catch (final Exception e) {
            buf.append("UNKNOWN");
        }
        buf.append(']');
        return buf.toString();
    }

    public static boolean hasExchangeAccount(final Context context, final String emailId) {
        return hasAccountOfType(context, emailId, EXCHANGE_ACCOUNT_TYPE);
    }

    public static boolean hasLgAccount(final Context context, final String emailAddress) {
        return hasAccountOfType(context, emailAddress, LGE_ACCOUNT_TYPE);
    }

    private static boolean hasAccountOfType(final Context context, final String emailAddress, final String accountType) {
        return !TextUtils.isEmpty(emailAddress) &&
                FluentIterable.of(AccountManager.get(context).getAccountsByType(accountType)).anyMatch(accountNameMatcher(emailAddress));
    }

    private static Function2<Boolean, Account> accountNameMatcher(final String emailAddress) {
        return new AccountNameMatcher(emailAddress);
    }
}
