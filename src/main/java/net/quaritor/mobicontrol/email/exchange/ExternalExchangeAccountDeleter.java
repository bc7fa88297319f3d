package net.quaritor.mobicontrol.email.exchange;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertificateStorage;
import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.email.ExchangeAccountService;
import net.quaritor.mobicontrol.email.exchange.configuration.CompositeAccountId;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Exchange account manager that deletes accounts through the Email application's
 * external account delete intent.
 */
public class ExternalExchangeAccountDeleter extends MdmV2ExchangeActiveSyncManager {
    private static final String ACTION_EXTERNAL_ACCOUNT_DELETE = "com.android.email.intent.action.ACTION_EXTERNAL_ACCOUNT_DELETE";

    /**
     * Instantiates a new external exchange account deleter.
     *
     * @param accountService            the account service
     * @param configManager             the config manager
     * @param certificateManager        the certificate manager
     * @param settingsFactory           the settings factory
     * @param context                   the context
     * @param logger                    the logger
     */
    @Inject
    public ExternalExchangeAccountDeleter(@NotNull ExchangeAccountService accountService,
                                          @NotNull CertificateStorage2 configManager, @NotNull CertificateStorage certificateManager,
                                          @NotNull ExchangeSettingsFactory settingsFactory,
                                          @NotNull Context context, @NotNull LogDispatcher logger) {
        super(accountService, configManager, certificateManager, settingsFactory, context, logger);
    }

    @Override
    public boolean isAccountValid(CompositeAccountId accountId) throws ExchangeException {
        String[] configuredAccountIds = {Long.toString(getAccountId(accountId))};
        Intent intent = new Intent(ACTION_EXTERNAL_ACCOUNT_DELETE);
        intent.putExtra("intentType", 400);
        intent.putExtra("id_array", configuredAccountIds);
        intent.putExtra("action", 6);
        getContext().startService(intent);
        return true;
    }
}
