package net.quaritor.mobicontrol.wifi;

/**
 * Provides methods for updating proxy settings and reconnecting to network.
 */
public interface ProxyUpdater {

    /**
     * Updates proxy settings for a specified network.
     * If network cannot be found then does nothing and returns <code>false</code>.
     *
     * @param ssid          network SSID.
     * @param proxySettings proxy settings to update.
     * @return <code>true</code> if network was found and proxy settings were updated
     * successfully; <code>false</code> otherwise.
     */
    boolean updateProxy(String ssid, ProxySettings2 proxySettings);

    /**
     * Drops and re-establishes the Wi-Fi connection. WifiProxyProcessor calls it only after
     * updateProxy returns true.
     */
    void reconnect();

}
