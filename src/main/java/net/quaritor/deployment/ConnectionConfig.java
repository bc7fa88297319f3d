/*
 * Reads and writes connection tuning values in persistent settings, and each getter falls back to
 * a built-in default when nothing is stored. applyConfig applies an incoming parameter map to
 * these values, padding a pulse value through computeRetryDelay before storing it. Primary and
 * backup socket addresses come from the APN proxy manager. The capability check reads the active
 * connection type from the network info provider.
 */
package net.quaritor.deployment;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.net.InetSocketAddress;

import net.quaritor.apn.ApnProxyManager;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

public class ConnectionConfig {
    /**
     * Defaults in milliseconds, used whenever the settings hold no integer for the matching key;
     * resetAll puts both back into effect.
     */
    static final int DEFAULT_RETRY_DELAY = 30000;
    static final int DEFAULT_PULSE_INTERVAL = 90000;

    protected static final StorageKey tlsKey = StorageKey.create("Comm", "TLS");
    protected static final StorageKey pulseKey = StorageKey.create("_private", "Pulse");
    static final StorageKey retryDelayKey = StorageKey.create("Comm", "RetryDelay");
    static final StorageKey disableReconnectKey = StorageKey.create("_private", "disableReconnect");

    private final SettingsStorage settings;
    private final ApnProxyManager addressProvider;
    private final NetworkInfoProvider platformInfo;

    @Inject
    public ConnectionConfig(@NotNull SettingsStorage settings, @NotNull ApnProxyManager addressProvider,
                            @NotNull NetworkInfoProvider platformInfo) {
        this.settings = settings;
        this.addressProvider = addressProvider;
        this.platformInfo = platformInfo;
    }

    public int getPulseInterval() {
        return settings.getValue(pulseKey).getInteger().or(DEFAULT_PULSE_INTERVAL);
    }

    public void setPulseInterval(int milliSeconds) {
        settings.setValue(pulseKey, StorageValue.ofInt(milliSeconds));
    }

    public boolean isTlsEnabled() {
        return settings.getValue(tlsKey).getBoolean().or(true);
    }

    public void setTlsEnabled(boolean value) {
        settings.setValue(tlsKey, StorageValue.ofBoolean(value));
    }

    public int getRetryDelay() {
        return settings.getValue(retryDelayKey).getInteger().or(DEFAULT_RETRY_DELAY);
    }

    public boolean isReconnectDisabled() {
        return settings.getValue(disableReconnectKey).getBoolean().or(false);
    }

    public void setReconnectDisabled(boolean value) {
        settings.setValue(disableReconnectKey, StorageValue.ofBoolean(value));
    }

    public void applyConfig(final ParameterMap params) {
        // TLS is enabled only when the value is "1"; any other value disables it
        final String tlsValue = params.getStringValue(tlsKey.getSuffix());
        if (tlsValue != null) {
            setTlsEnabled("1".equals(tlsValue));
        }

        // Parameter names are key suffixes, so this looks up "Pulse" and the TLS lookup above
        // looks up "TLS"; a missing entry leaves the stored value as it is.
        final Integer pulseValue = params.getInteger(pulseKey.getSuffix());
        if (pulseValue != null) {
            // The padded value is stored, not the raw one: a parameter of 60000 becomes 60000 +
            // max(12000, 10000) = 72000.
            setPulseInterval(computeRetryDelay(pulseValue));
        }
    }

    /**
     * Deleting the keys rather than writing defaults makes each getter fall back to its own
     * default again.
     */
    public void resetAll() {
        settings.deleteKey(pulseKey);
        settings.deleteKey(tlsKey);
        settings.deleteKey(retryDelayKey);
        settings.deleteKey(disableReconnectKey);
    }

    @ApiMarker
    public int computeRetryDelay(final int delay) {
        // Adds a fifth of the delay, with a floor of 10000. For example, 90000 gives 90000 + 18000
        // = 108000, and 20000 gives 20000 + max(4000, 10000) = 30000; integer division truncates.
        return Math.max(delay / 5, 10000) + delay;
    }

    public Optional<InetSocketAddress> getPrimaryAddress() {
        return addressProvider.getConfiguredProxy();
    }

    public Optional<InetSocketAddress> getBackupAddress() {
        return addressProvider.readApnProxy();
    }

    public boolean hasRequiredCapabilities() {
        final int flags = platformInfo.getActiveConnectionType();

        // Tests exact equality against four fixed values, not bit masks, so any other value
        // returns false.
        return flags == 1048576 || flags == 3145731 || flags == 130023424 || flags == 134217728;
    }
}
