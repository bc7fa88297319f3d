/*
 * Keeps two id strings in SettingsStorage, one in the EAS section and one in XEAS, both named
 * ExchangeIds and stored with no sub-key or index. The setters skip null or empty input, so they
 * never overwrite a stored value with an empty one. buildExchangeIds joins the two strings, and
 * toString returns that result or "".
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;

public class ExchangeIdsStore implements ExchangeIdsSource {
    @ApiMarker
    static final String EXCHANGE_IDS_NAME = "ExchangeIds";

    private static final String TD_PROVIDER_ID = "EAS_TD";
    private static final String MS_PROVIDER_ID = "EAS_MS";

    @ApiMarker
    static final StorageKey EAS_EXCHANGE_IDS_KEY = StorageKey.create("EAS", EXCHANGE_IDS_NAME);
    @ApiMarker
    static final StorageKey XEAS_EXCHANGE_IDS_KEY = StorageKey.create(AbstractExchangeConfiguration.XEAS_PROTOCOL, EXCHANGE_IDS_NAME);
    private final SettingsStorage settings;

    @Inject
    public ExchangeIdsStore(final SettingsStorage settingsStorage) {
        // Rejects missing storage when the store is built rather than on first use.
        Preconditions.checkNotNull(settingsStorage);
        settings = settingsStorage;
    }

    @Override
    public String getEasExchangeIds() {
        // Returns "" when nothing is stored.
        return settings.getValue(EAS_EXCHANGE_IDS_KEY).getString().or("");
    }

    @Override
    public void setEasExchangeIds(final String exchangeIds) {
        if (!TextUtils.isEmpty(exchangeIds)) {
            settings.setValue(EAS_EXCHANGE_IDS_KEY, StorageValue.ofString(exchangeIds));
        }
    }

    @Override
    public String getXeasExchangeIds() {
        return settings.getValue(XEAS_EXCHANGE_IDS_KEY).getString().or("");
    }

    @Override
    public void setXeasExchangeIds(final String exchangeIds) {
        if (!TextUtils.isEmpty(exchangeIds)) {
            settings.setValue(XEAS_EXCHANGE_IDS_KEY, StorageValue.ofString(exchangeIds));
        }
    }

    @Override
    public boolean hasXeasExchangeIds() {
        // Tests whether a raw value is stored at all, regardless of whether it is empty.
        return !settings.getValue(XEAS_EXCHANGE_IDS_KEY).isNull();
    }

    @Override
    public boolean hasEasExchangeIds() {
        return !settings.getValue(EAS_EXCHANGE_IDS_KEY).isNull();
    }

    @Override
    public Optional<String> buildExchangeIds() {
        final Optional result;
        // The result is absent only when neither key is stored.
        if (hasXeasExchangeIds() || hasEasExchangeIds()) {
            final StringBuilder builder = new StringBuilder();
            final String easIds = getEasExchangeIds();
            final String xeasIds = getXeasExchangeIds();
            // EAS ids come first: EAS "a,b" and XEAS "c" give "a,b,c"; with only EAS "a" stored
            // the result is "a".
            if (!TextUtils.isEmpty(easIds)) {
                builder.append(easIds).append(',');
            }
            if (!TextUtils.isEmpty(xeasIds)) {
                builder.append(xeasIds).append(',');
            }
            // Each part is appended with a trailing comma, so removing the last character drops
            // the final one.
            builder.delete(builder.length() - 1, builder.length());

            result = Optional.of(builder.toString());
        } else {
            result = Optional.absent();
        }
        return result;
    }

    @Override
    public String toString() {
        final Optional<String> value = buildExchangeIds();

        // Gives the empty string when neither key is stored.
        return value.isPresent() ? value.get() : "";
    }
}
