/*
 * Implements the WifiAccessPointManager operations that need only the system WifiManager: finding
 * a stored network by SSID, removing, enabling and disabling networks, scanning and switching the
 * radio. Subclasses add or replace networks and report the outcome through notifyWifiChanged,
 * which logs success or failure and broadcasts a settings-changed message on the message bus. A
 * volatile flag toggled by enableEventLogging and disableEventLogging decides whether outcomes
 * also go to the event journal; the logger always receives them. Lookup, removal and disabling
 * first check that the WifiManager service was obtained, while reconnect, scan, state queries and
 * radio switching call it directly.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.StringUtils;

import net.quaritor.message.SecurityEventType;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Base implementation of {@link net.quaritor.mobicontrol.wifi.WifiAccessPointManager}.
 *
 * @see net.quaritor.mobicontrol.wifi.WifiAccessPointManager
 */
public abstract class BaseWifiManager implements WifiAccessPointManager {

    /**
     * Field-injected by Guice after the constructor runs; only setWifiEnabled uses it.
     */
    @Inject
    private LogRegistry eventDispatcher;

    private final Context context;
    private final EventJournal statusEventLogger;
    private final MessageBus broadcastManager;
    private final LogDispatcher eventLogger;
    private final WifiManager wifiManager;
    /**
     * Starts true, so journal entries are written until disableEventLogging is called; volatile so
     * a change made on one thread is seen by logging on another.
     */
    private volatile boolean wifiEnabled = true;

    /**
     * Constructs an instance of the {@link BaseWifiManager}.
     *
     * @param context             the context.
     * @param eventJournal        the event journal.
     * @param broadcastManager    the broadcast manager.
     * @param eventLogger the event logger.
     */
    public BaseWifiManager(@NotNull final Context context,
                           @NotNull final EventJournal eventJournal,
                           @NotNull final MessageBus broadcastManager,
                           @NotNull final LogDispatcher eventLogger) {
        this.context = context;
        this.statusEventLogger = eventJournal;
        this.broadcastManager = broadcastManager;
        this.eventLogger = eventLogger;
        // Null when the context offers no Wi-Fi service; isWifiAvailable tests exactly this.
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void enableEventLogging() {
        this.wifiEnabled = true;
    }

    @Override
    public void disableEventLogging() {
        this.wifiEnabled = false;
    }

    @Override
    public boolean isWifiSupported(final Context context) {
        // Uses the context passed in, not the stored one, to ask whether the device declares the
        // Wi-Fi feature.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    @Override
    public ConfiguredNetwork newConfiguration(final String ssid) {
        if (isWifiAvailable()) {
            // The SSID is quoted before the search, but ssidsMatch strips one leading and one
            // trailing quote from both sides, so stored SSIDs match with or without quotes.
            final Optional<WifiConfiguration> configurationOptional = WifiUtils.findConfigurationBySsid(StringUtils.quote(ssid),
                    getWifiManager().getConfiguredNetworks());
            // A match with a negative network id or an empty SSID is treated as not found.
            if (configurationOptional.isPresent() && WifiUtils.isValidConfiguration(configurationOptional.get())) {
                return ConfiguredNetwork.of(configurationOptional.get());
            }
        }
        // Returned when Wi-Fi is unavailable, nothing matches, or the match is invalid.
        return ConfiguredNetwork.empty();
    }

    @Override
    public void removeAccessPoint(final ConfiguredNetwork configuredNetwork) {
        if (isWifiAvailable()) {
            final WifiConfiguration configuration = configuredNetwork.getConfiguration();
            // Nothing is removed or reported unless the configuration is non-null with a
            // non-negative id and a non-empty SSID.
            if (WifiUtils.isValidConfiguration(configuration)) {
                getLogger().infof("[GenericWiFiManager][deleteWifiAccessPoint] Removing network {SSID=%s, netId=%s} ..",
                        configuration.SSID, configuration.networkId);
                getWifiManager().removeNetwork(configuration.networkId);
                // The removal is saved right away and reported with result 0, which
                // notifyWifiChanged logs as a success.
                getWifiManager().saveConfiguration();
                notifyWifiChanged(WifiOperation.WIFI_DELETE, configuration.SSID, 0);
            }
        }
    }

    @Override
    public boolean enableAccessPoint(final String ssid, final boolean disableOthers) {
        final ConfiguredNetwork configuredNetwork = newConfiguration(ssid);
        // Returns false without calling the platform when no valid stored network matches;
        // disableOthers is passed straight through.
        return configuredNetwork.isPresent() && wifiManager.enableNetwork(configuredNetwork.getConfiguration().networkId, disableOthers);
    }

    @Override
    public void reconnect() {
        wifiManager.reconnect();
    }

    @Override
    public void disconnect() {
        wifiManager.disconnect();
    }

    @Override
    public void disableAllNetworks() {
        if (isWifiAvailable()) {
            final List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
            // getConfiguredNetworks may return null, in which case nothing is disabled.
            if (configurations == null) {
                return;
            }
            // Every stored network is disabled but stays stored.
            for (final WifiConfiguration configuration : configurations) {
                wifiManager.disableNetwork(configuration.networkId);
            }
        }
    }

    @Override
    public void saveConfiguration() {
        wifiManager.saveConfiguration();
    }

    @Override
    public void startScan() {
        wifiManager.startScan();
    }

    @Override
    public boolean isEnabled() {
        // Only the fully enabled state counts; enabling, disabling and unknown states return
        // false.
        return getWifiManager().getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    @Override
    public void setWifiEnabled(final boolean enabled) {
        // The change is recorded in the log registry under the generic device model before the
        // system call, whatever that call then does.
        eventDispatcher.register(new LogEvent(DeviceModel.GENERIC, "DisableWifi", enabled));
        getWifiManager().setWifiEnabled(enabled);
    }

    /**
     * Sends notification that the WiFi configuration has been changed.
     *
     * @param operation operation that been applied to the configuration.
     * @param ssid      the SSID of configuration.
     * @param result    result of operation.
     */
    protected void notifyWifiChanged(final WifiOperation operation, final String ssid, final int result) {
        // Negative results count as failures, so a network id from addNetwork works as a result: 5
        // logs success, -1 logs failure.
        if (result >= 0) {
            logSuccess(ssid);
        } else {
            logFailure(ssid, operation, result);
        }

        // The message carries the operation name and a bundle with the SSID and the raw result; it
        // is sent for success and failure alike.
        final Bundle eventData = new Bundle();
        eventData.putString("SSID", ssid);
        eventData.putInt("result", result);
        broadcastManager.sendMessage(Message2.create("net.quaritor.mobicontrol.wifi.settings_changed", operation.name(), eventData));
    }

    /**
     * Gets logger.
     *
     * @return logger implementation.
     */
    protected LogDispatcher getLogger() {
        return eventLogger;
    }

    /**
     * Gets broadcast manager.
     *
     * @return broadcast manager.
     */
    protected MessageBus getBroadcastManager() {
        return broadcastManager;
    }

    /**
     * Gets the system WifiManager.
     *
     * @return the wifiManager for Wi-Fi-related operations.
     */
    protected WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * Checks is wifi on device available or not.
     *
     * @return true if the WifiManager is available.
     */
    protected boolean isWifiAvailable() {
        return getWifiManager() != null;
    }

    /**
     * Logs a failure of configuration changing.
     *
     * @param ssid      SSID of failed configuration.
     * @param operation applied operation.
     * @param result    result of operation
     */
    protected void logFailure(final String ssid, final WifiOperation operation, final int result) {
        // The localized message embeds the SSID; the logger always gets it, the journal only while
        // the flag is true.
        final String message = context.getString(StringResourceIds.str_eventlog_action_wifi_fail, ssid);
        eventLogger.info(message);
        if (wifiEnabled) {
            statusEventLogger.logError(message);
        }

        // -1 means some general failure in android.
        if (result < 0 && result == -1 && (operation == WifiOperation.WIFI_ADD || operation == WifiOperation.WIFI_UPDATE)) {
            // For an add of SSID Office this gives "General failure while adding WiFi config
            // {SSID=Office}".
            final String details = String.format("General failure while %s WiFi config {SSID=%s}", (operation == WifiOperation.WIFI_ADD ? "adding" : "updating"), ssid);
            broadcastManager.sendMessage(DsMessage.create(details, SecurityEventType.DEVICE_ERROR));
        }
    }

    /**
     * Logs state when configuration has been successfully applied.
     *
     * @param ssid SSID of configuration.
     */
    protected void logSuccess(final String ssid) {
        // Same split as logFailure: the logger always gets the message, the journal only while the
        // flag is true.
        final String message = context.getString(StringResourceIds.str_eventlog_action_wifi, ssid);
        eventLogger.info(message);
        if (wifiEnabled) {
            statusEventLogger.logInfo(message);
        }
    }


}
