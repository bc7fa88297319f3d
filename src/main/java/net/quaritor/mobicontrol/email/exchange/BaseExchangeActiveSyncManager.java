/*
 * Implements the Exchange service on top of an account service that identifies accounts by a
 * number within a container. Each operation first turns the stored native id back into that
 * number, either by splitting the joined domain, user, server and address and asking the service,
 * or by parsing the native id as a number. It then adds, modifies or deletes through the service
 * and notifies it of the change. Subclasses reuse the create and modify steps, the default helpers
 * and the context and logger getters.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.email.ExchangeAccountEditor;
import net.quaritor.mobicontrol.email.ExchangeAccountService;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.CompositeAccountId;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exchange accounts of the device's own mail client through the vendor's Exchange account policy.
 * An account's native id is "domain|user|server|email" (a missing domain written as the null
 * marker), from which the policy finds the account again; the account-added result may replace it
 * by the policy's account number.
 */
public abstract class BaseExchangeActiveSyncManager implements ExchangeService {
    private final ExchangeAccountService accountService;
    private final Context context;
    private final LogDispatcher logger;

    protected BaseExchangeActiveSyncManager(@NotNull ExchangeAccountService accountService, @NotNull Context context,
                                            @NotNull LogDispatcher logger) {
        this.accountService = accountService;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public Optional<String> resolveNativeAccountId(BaseExchangeAccount account, @Nullable AccountIdMapping mapping) throws ExchangeException {
        // Only a non-negative number from the service counts as an existing account; the number
        // itself is then dropped and the native id is rebuilt from the account's fields.
        final long id = accountService.getAccountId(account.getContainer(), account.getDomain(), account.getUserName(), account.getServer());
        return id < 0 ? Optional.<String>absent() : Optional.of(buildNativeAccountId(account));
    }

    /**
     * Creates the account; without address, user name or password the creation waits for the user.
     */
    @Override
    public String buildMappingXml(ExchangeAccount account, AccountIdMapping mapping) throws ExchangeException {
        // All three fields must be non-empty; if any is empty, the deferred state marker is
        // returned instead of a native id, and nothing is sent to the service.
        if (TextUtils.isEmpty(account.getEmailAddress()) || TextUtils.isEmpty(account.getUserName())
                || TextUtils.isEmpty(account.getPassword())) {
            logger.infof("[%s][buildMappingXml] Pending account id=%s", getClass().getSimpleName(), account.getId());
            return EmailConstants.DEFERRED_CREATION_STATE;
        }
        return doCreateAccount(account);
    }

    /**
     * Updates the account of that native id.
     *
     * @return the account's native id, or null when the device holds no such account
     */
    @Override
    public String buildAccountXml(String nativeAccountId, ExchangeAccount account) throws ExchangeException {
        // The native id may be the joined fields or a plain number; getAccountId handles both
        // forms and gives a negative number when nothing is found.
        final long id = getAccountId(CompositeAccountId.of(nativeAccountId, account.getContainer()));
        if (id < 0) {
            return null;
        }
        // The number returned by doModifyAccount is not used; the result is rebuilt from the new
        // fields, so a changed user, server or address yields a different native id.
        doModifyAccount(account, id);
        return buildNativeAccountId(account);
    }

    /**
     * Deletes the account of that native id.
     *
     * @return whether the device held it and deleted it
     */
    @Override
    public boolean isAccountValid(CompositeAccountId id) throws ExchangeException {
        final long accountId = getAccountId(id);
        // The short-circuit keeps deleteAccount from being called with an unknown account's -1,
        // and the notification is sent only after a deletion succeeded.
        final boolean deleted = accountId >= 0 && accountService.deleteAccount(id.getContainer(), accountId);
        if (deleted) {
            accountService.notifyAccountsChanged(id.getContainer());
        }
        return deleted;
    }

    /**
     * @return the policy's number of the account, as text
     */
    @Override
    public String getAccountConfiguration(CompositeAccountId id) throws ExchangeException {
        // An account that is not found comes back as the text "-1".
        return String.valueOf(getAccountId(id));
    }

    /**
     * @return the native id, or null when the policy refused the account
     */
    protected String doCreateAccount(ExchangeAccount account) throws ExchangeException {
        // Positional call: the two zeros and the true are fixed arguments, SSL is requested when
        // either SSL or TLS is set, and null is passed just before the server path prefix.
        final long id = accountService.addAccount(account.getContainer(), account.getDisplayName(), account.getUserName(),
                account.getEmailAddress(), account.getServer(), 0, 0, account.isSslEnabled() || account.isTlsEnabled(),
                account.getSenderName(), account.getPassword(), account.getSignature(), account.isAcceptAllCertificates(),
                account.isVibrateAlways(), account.getDomain(), account.isVibrateWhenSilent(), true,
                account.isCalendarSyncEnabled(), null, account.getServerPathPrefix());
        // A negative number means the service added nothing; no notification is sent then.
        if (id < 0) {
            return null;
        }
        accountService.notifyAccountsChanged(account.getContainer());
        return buildNativeAccountId(account);
    }

    /**
     * @return the policy's number of the updated account
     */
    protected long doModifyAccount(ExchangeAccount account, long accountId) throws ExchangeException {
        // The edits that follow address the number this call returns, not the accountId passed in.
        final long id = accountService.setBaseParameters(account.getContainer(), account.getDisplayName(),
                account.getUserName(), account.getEmailAddress(), account.getServer(), accountId);
        final ExchangeAccountEditor editor = accountService.editAccount(account.getContainer())
                .setSsl(account.isSslEnabled() || account.isTlsEnabled(), id)
                .setAcceptAllCertificates(account.isAcceptAllCertificates(), id)
                .setAlwaysVibrate(account.isVibrateAlways(), id)
                .setSilentVibrate(account.isVibrateWhenSilent(), id)
                .setSignature(account.getSignature(), id)
                .setSyncInterval(account.getSyncInterval(), id)
                .setSenderName(account.getSenderName(), id)
                .setAccountName(account.getDisplayName(), id);
        // An empty password is never passed to the editor; the other settings are always set.
        if (!TextUtils.isEmpty(account.getPassword())) {
            editor.setPassword(account.getPassword(), id);
        }
        // A single notification follows all the edits.
        editor.notifyAccountsChanged();
        return id;
    }

    protected String buildNativeAccountId(BaseExchangeAccount account) {
        // Example: with no domain, user u, server s and address e, the result is NULL_MARKER, u, s
        // and e joined by DELIMITER; the marker lets getAccountId turn the domain back into null.
        final String domain = TextUtils.isEmpty(account.getDomain()) ? EmailConstants.NULL_MARKER : account.getDomain();
        return Joiner.on(EmailConstants.DELIMITER).join(domain, account.getUserName(), account.getServer(), account.getEmailAddress());
    }

    /**
     * @return the policy's number of the account of that native id, or -1
     */
    protected long getAccountId(CompositeAccountId id) throws ExchangeException {
        // More than three fields means all four parts are present; only domain, user and server
        // are passed to the service, and the address part is ignored.
        final String[] fields = EmailConstants.PIPE_PATTERN.split(id.getNativeId());
        if (fields.length > 3) {
            final String domain = EmailConstants.NULL_MARKER.equals(fields[0]) ? null : fields[0];
            return accountService.getAccountId(id.getContainer(), domain, fields[1], fields[2]);
        }
        // Otherwise the native id is read as a plain account number, such as the one the
        // account-added result can store; when parsing yields no value, the result is -1.
        return SafeParsers.parseLong(id.getNativeId()).or(-1L);
    }

    protected static int getIntOrDefault(int value, int defaultValue) {
        // Zero and negative values count as unset: getIntOrDefault(0, 15) gives 15, while
        // getIntOrDefault(30, 15) gives 30.
        return value > 0 ? value : defaultValue;
    }

    protected static String getStringOrDefault(String value, String defaultValue) {
        // Both null and the empty string select the default, as TextUtils.isEmpty treats them
        // alike.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    protected Context getContext() {
        return context;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }
}
