/*
 * Interface through which callers reach Exchange: resolving an account's native id with an
 * optional existing mapping, building account and mapping XML, checking validity and reading
 * configuration by composite id, and fetching a status report. Every operation may fail with
 * ExchangeException.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.CompositeAccountId;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;

import org.jetbrains.annotations.Nullable;

/**
 * Facade for exchange facility.
 */
public interface ExchangeService {
    Optional<String> resolveNativeAccountId(BaseExchangeAccount account, @Nullable AccountIdMapping mapping) throws ExchangeException;

    String getStatusReport() throws ExchangeException;

    String buildAccountXml(String policyName, ExchangeAccount account) throws ExchangeException;

    String buildMappingXml(ExchangeAccount account, AccountIdMapping mapping) throws ExchangeException;

    boolean isAccountValid(CompositeAccountId id) throws ExchangeException;

    String getAccountConfiguration(CompositeAccountId id) throws ExchangeException;
}
