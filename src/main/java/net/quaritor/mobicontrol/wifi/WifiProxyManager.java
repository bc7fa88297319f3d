/*
 * Implements ProxyUpdater against the platform WifiManager. It finds the saved configuration whose
 * SSID matches, writes either a static or a no-proxy setting carrying the given host and port, and
 * saves it with updateNetwork. reconnect cycles the connection and is a separate call, which the
 * caller makes after a successful update.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.Context;
import android.net.IpConfiguration.ProxySettings;
import android.net.ProxyProperties;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class WifiProxyManager implements ProxyUpdater {

    private final WifiManager wifiManager;
    private final LogDispatcher logger;

    @Inject
    public WifiProxyManager(@NotNull final Context context,
                            @NotNull final LogDispatcher logger) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.logger = logger;
    }

    @Override
    public boolean updateProxy(final String ssid, final ProxySettings2 proxySettings) {
        logger.debugf("[WifiProxyManager][updateProxy] - begin - accessPointId: %s, proxySettings: %s", ssid, proxySettings);

        boolean proxyUpdated = false;
        // WifiConfiguration stores SSIDs wrapped in double quotes, so the plain SSID is quoted
        // before it is matched against the configured networks.
        Optional<WifiConfiguration> configuration = WifiUtils.findConfigurationBySsid(StringUtils.quote(ssid), wifiManager.getConfiguredNetworks());
        logger.debugf("[WifiProxyManager][updateProxy] - configuration: %s", configuration);
        if (configuration.isPresent()) {
            // Disabled settings switch the mode to NONE, but host and port are still written into
            // the proxy properties.
            // An empty exclusion list means the proxy applies to every host.
            configuration.get().setProxy(proxySettings.isDisabled() ?
                    ProxySettings.NONE :
                    ProxySettings.STATIC, new ProxyProperties(proxySettings.getHost(), proxySettings.getPort(), ""));
            logger.debug("[WifiProxyManager][updateProxy] - updating network with proxy settings");

            // The edited configuration exists only in memory until updateNetwork passes it back to
            // the platform.
            wifiManager.updateNetwork(configuration.get());
            logger.debug("[WifiProxyManager][updateProxy] - end");

            // True reports that a matching network was found and passed to updateNetwork.
            proxyUpdated = true;
        }
        return proxyUpdated;
    }

    @Override
    public void reconnect() {
        logger.debug("[GenericWiFiManager][reconnect] - begin");
        logger.debug("[WifiProxyManager][updateProxy] - disconnecting");
        // The disconnect comes before the reconnect, so the connection is set up again after the
        // configuration change.
        wifiManager.disconnect();
        logger.debug("[WifiProxyManager][updateProxy] - reconnecting");
        wifiManager.reconnect();
        logger.debug("[GenericWiFiManager][reconnect] - end");
    }

}
