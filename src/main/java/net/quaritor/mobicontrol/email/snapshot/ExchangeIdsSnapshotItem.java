/*
 * Adds the stored Exchange id to a device snapshot under the ExchangeIds key and is included in
 * partial snapshots as well. It first asks ExchangeAccountManager to store the system Exchange id
 * and then reads the stored value back. When no value is present, the key is left out instead of
 * being written empty.
 */
package net.quaritor.mobicontrol.email.snapshot;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.email.exchange.sync.ExchangeAccountManager;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

/**
 * Snapshot item for exchange IDs.
 */
public class ExchangeIdsSnapshotItem implements SnapshotItem {
    public static final String SNAPSHOT_KEY = "ExchangeIds";

    private final ExchangeAccountManager exchangeIdService;

    @Inject
    ExchangeIdsSnapshotItem(
            @NotNull final ExchangeAccountManager exchangeIdService) {
        this.exchangeIdService = exchangeIdService;
    }

    @Override
    public void add(final ParameterMap parameterMap) {
        exchangeIdService.storeSystemExchangeId(false);
        final Optional<String> exchangeId = exchangeIdService.getStoredExchangeId();
        if (exchangeId.isPresent()) {
            parameterMap.putString(SNAPSHOT_KEY, exchangeId.get());
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
