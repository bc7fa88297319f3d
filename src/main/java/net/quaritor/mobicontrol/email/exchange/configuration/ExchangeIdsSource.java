/*
 * Contract for reading and writing two exchange id strings, one per protocol, and for merging them
 * into one optional value.
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import com.google.common.base.Optional;

public interface ExchangeIdsSource {
    String getEasExchangeIds();

    void setEasExchangeIds(final String exchangeIds);

    String getXeasExchangeIds();

    void setXeasExchangeIds(final String exchangeIds);

    boolean hasXeasExchangeIds();

    boolean hasEasExchangeIds();

    Optional<String> buildExchangeIds();
}
