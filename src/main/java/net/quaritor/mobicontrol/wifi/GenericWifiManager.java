/*
 * Adds and replaces stored networks on the platform WifiManager, using the injected converter to
 * turn WifiSettings into a WifiConfiguration. Both methods are synchronized on the instance, so
 * adds and replacements never interleave. Each reports through notifyWifiChanged with the id the
 * platform returned. When the Wi-Fi service is missing, both do nothing.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

import org.jetbrains.annotations.NotNull;

public class GenericWifiManager extends BaseWifiManager {
    /**
     * Injected raw; GenericWifiModule binds it to DefaultWifiConfigurator, whose output type
     * matches this field.
     */
    private final WifiConfigConverter<WifiConfiguration> configurationBuilder;

    /**
     * Constructs an instance of the {@link net.quaritor.mobicontrol.wifi.GenericWifiManager}.
     *
     * @param context             the context.
     * @param eventJournal        the event journal.
     * @param broadcastManager    the broadcast manager.
     * @param configurationBuilder the configuration builder.
     * @param eventLogger the event logger.
     */
    @SuppressWarnings("CdiInjectionPointsInspection")
    @Inject
    public GenericWifiManager(@NotNull final Context context,
                              @NotNull final EventJournal eventJournal,
                              @NotNull final MessageBus broadcastManager,
                              @NotNull final WifiConfigConverter configurationBuilder,
                              @NotNull final LogDispatcher eventLogger) {
        super(context, eventJournal, broadcastManager, eventLogger);
        this.configurationBuilder = configurationBuilder;
    }

    @Override
    public synchronized void addAccessPoint(final WifiSettings settings) {
        if (isWifiAvailable()) {
            final WifiConfiguration wifiConfiguration = configurationBuilder.convert(settings);
            // A converter that returns null is stopped here, before any platform call.
            Preconditions.checkNotNull(wifiConfiguration, "wifiConfiguration parameter can't be null.");

            getLogger().infof("[GenericWiFiManager][addWifiAccessPoint] Adding network {SSID=%s}", settings.getSsid());
            // addNetwork returns the new id, or a negative value on failure; only a success is
            // enabled, without disabling other networks, and saved.
            final int networkId = getWifiManager().addNetwork(wifiConfiguration);
            if (networkId >= 0) {
                getWifiManager().enableNetwork(networkId, false);
                getWifiManager().saveConfiguration();
            }

            // The reported SSID is the converted, possibly quoted value, and the id serves as the
            // result: 0 or more logs success, -1 logs failure and raises a device error.
            notifyWifiChanged(WifiOperation.WIFI_ADD, wifiConfiguration.SSID, networkId);
        }
    }

    @Override
    public synchronized void replaceAccessPoint(final WifiSettings settings, final ConfiguredNetwork configuredNetwork) {
        // An empty ConfiguredNetwork makes this a no-op with no notification.
        if (isWifiAvailable() && configuredNetwork.isPresent()) {
            final WifiConfiguration wifiConfiguration = configurationBuilder.convert(settings);
            Preconditions.checkNotNull(wifiConfiguration, "wifiConfiguration parameter can't be null.");

            // Copying the existing id makes updateNetwork overwrite that stored entry instead of
            // adding a new one.
            wifiConfiguration.networkId = configuredNetwork.getConfiguration().networkId;
            getLogger().infof("[GenericWiFiManager][updateWifiAccessPoint] Updating network {SSID=%s}", settings.getSsid());
            final int networkId = getWifiManager().updateNetwork(wifiConfiguration);
            // The configuration is saved only when the update returned a non-negative id.
            if (networkId >= 0) {
                getWifiManager().saveConfiguration();
            }

            notifyWifiChanged(WifiOperation.WIFI_UPDATE, wifiConfiguration.SSID, networkId);
        }
    }


}
