/*
 * Wraps a WifiConfiguration that the access point manager's lookup may not have found. Callers
 * test isPresent before replacing or removing a network. The empty case is one shared instance,
 * and of() also accepts null, giving an instance that reports itself absent.
 */
package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;

import org.jetbrains.annotations.Nullable;

/**
 * A saved Wi-Fi network as the access point manager found it, or none.
 */
public final class ConfiguredNetwork {
    private static final ConfiguredNetwork EMPTY = new ConfiguredNetwork(null);

    private final WifiConfiguration configuration;

    private ConfiguredNetwork(@Nullable final WifiConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ConfiguredNetwork of(final WifiConfiguration configuration) {
        return new ConfiguredNetwork(configuration);
    }

    public static ConfiguredNetwork empty() {
        return EMPTY;
    }

    public boolean isPresent() {
        return configuration != null;
    }

    /**
     * @return the saved configuration, null when none was found
     */
    @Nullable
    public WifiConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        // Prints only the SSID and network id of the configuration.
        return configuration == null ? "ConfiguredNetwork{}"
                : "ConfiguredNetwork{SSID=" + configuration.SSID + ", networkId=" + configuration.networkId + '}';
    }
}
