/*
 * Applies a Wi-Fi network profile taken from the job queue. It first waits for Wi-Fi to switch on,
 * then lets WifiCertificateTask install any certificate and rewrite the queue, and asks the
 * factory for a handler that yields WifiSettings. It then replaces any network with the same SSID,
 * adds and enables the new one, sets a proxy when one is given, and saves the configuration.
 * Success ends the job, and any exception reports a temporary error carrying the exception's
 * message. receive forwards the results of a user and password dialog to the handler, so it only
 * has an effect once processWith has created that handler.
 */
package net.quaritor.mobicontrol.common.agent.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.Queue;

import net.quaritor.mobicontrol.certificate2.CertificateProcessor;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.common.configuration.tasks.wifi.WifiConfigurationHandler;
import net.quaritor.mobicontrol.common.configuration.tasks.wifi.WifiConfigurationHandlerFactory;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.wifi.ConfiguredNetwork;
import net.quaritor.mobicontrol.wifi.ProxySettings2;
import net.quaritor.mobicontrol.wifi.ProxyUpdater;
import net.quaritor.mobicontrol.wifi.WifiAccessPointManager;
import net.quaritor.mobicontrol.wifi.WifiSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WifiConfigurationTask extends BaseTask {
    private static final int RETRY_LIMIT = 3;
    /**
     * Up to 10 enable requests, each followed by a 3000 ms sleep, so the wait lasts about 30
     * seconds at most.
     */
    private static final int WAIT_ATTEMPTS = 10;
    private static final int STATE_TIMEOUT_MS = 1000;

    /**
     * Absent until processWith creates the handler; while it is absent, receive ignores dialog
     * results.
     */
    private Optional<WifiConfigurationHandler> loginDialog = Optional.absent();
    private final WifiConfigurationHandlerFactory settingsFactory;
    private final WifiAccessPointManager wifiManager;
    private final ProxyUpdater proxyUpdater;
    private final LogDispatcher logger;
    private final Context context;
    private final WifiCertificateTask certificateTask;

    public WifiConfigurationTask(@NotNull final Context context,
                                 @NotNull final WifiConfigurationHandlerFactory settingsFactory,
                                 @NotNull final WifiAccessPointManager wifiManager,
                                 @Nullable final ProxyUpdater proxyUpdater,
                                 @Nullable final EventJournal eventJournal,
                                 final CertificateProcessor certificateProcessor,
                                 @NotNull final LogDispatcher logger) {

        super(eventJournal);

        this.settingsFactory = settingsFactory;
        this.context = context;
        this.wifiManager = wifiManager;
        this.proxyUpdater = proxyUpdater;
        this.logger = logger;
        certificateTask = new WifiCertificateTask(certificateProcessor, logger);
    }

    @Override
    public void processWith(@NotNull final Queue<String> settings,
                            @NotNull final Attributes attributes,
                            @NotNull final JobController controller,
                            @NotNull final TaskExecutor executor) {

        // Wait for Wi-Fi to be enabled before applying the configuration
        waitForWifiAvailability();

        try {
            // Returns the same queue when it has fewer than nine entries or empty certificate
            // data; otherwise it returns a new queue with the serial number and type in place of
            // the certificate fields.
            final Queue<String> modHQueue = certificateTask.installCertificateIfPresent(settings);

            // Stored in the field so that receive can pass dialog credentials or a cancel to this
            // handler.
            loginDialog = Optional.of(settingsFactory.create(executor, modHQueue, logger));

            applyWifiSettings(loginDialog.get().getSettings());
            logInfo(StringResourceIds.str_Wifi_configuration_done);
            // Reached only when applying the settings threw nothing, so a failed apply never saves
            // the configuration.
            wifiManager.saveConfiguration();
            LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "SetWifiConfig", true));
            controller.end();
        } catch (Exception e) {
            LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "SetWifiConfig", false));
            logWarning(StringResourceIds.str_Wifi_configuration_failed);
            controller.reportError(FailureType.TEMPORARY, StringResourceIds.wifi_kickoff_error, e.getMessage());
        }
    }

    @Override
    public void receive(final Message2 intent) throws MessageException {
        // The user and password extras are passed on only if a handler exists; otherwise they are
        // dropped.
        if (intent.isDestinationAndAction("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION", "success")) {
            String user = intent.getExtras().getString("user");
            String password = intent.getExtras().getString("password");
            if (loginDialog.isPresent()) {
                loginDialog.get().setCredentials(user, password);
            }
        } else if (intent.isDestinationAndAction("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION", "cancelled") &&
                loginDialog.isPresent()) {

            loginDialog.get().cancel();
        }
    }

    private void applyWifiSettings(final WifiSettings settings) throws Exception {
        logger.debugf("[WifiConfigurationTask][applyWifiSettings] Wifi configuration '%s'", settings);

        // Any network with the same SSID is removed before the new one is added, then the
        // connection is dropped, the new entry is enabled, and the proxy is applied last.
        removeExistingNetwork(settings);
        wifiManager.disconnect();
        wifiManager.addAccessPoint(settings);
        wifiManager.enableAccessPoint(settings.getSsid(), true);
        applyWifiSecurity(settings);
    }

    private void removeExistingNetwork(final WifiSettings settings) {
        ConfiguredNetwork existingNetwork = wifiManager.newConfiguration(settings.getSsid());
        // All networks are disabled only when a match for this SSID exists; otherwise nothing is
        // touched.
        if (existingNetwork.isPresent()) {
            wifiManager.disableAllNetworks();
            wifiManager.removeAccessPoint(existingNetwork);
        }
    }

    private void applyWifiSecurity(final WifiSettings settings) throws Exception {
        // The proxy step is skipped when there is no ProxyUpdater or when either the address or
        // the port is empty.
        if (proxyUpdater != null) {
            String proxyAddress = settings.getProxyAddress();
            String proxyPort = settings.getProxyPort();

            if (!TextUtils.isEmpty(proxyAddress) && !TextUtils.isEmpty(proxyPort)) {
                // A non-numeric port makes Integer.parseInt throw NumberFormatException, which
                // processWith reports as a failure.
                ProxySettings2 proxySettings = ProxySettings2.create(proxyAddress, Integer.parseInt(proxyPort));
                if (!proxyUpdater.updateProxy(settings.getSsid(), proxySettings)) {
                    // A false result from updateProxy becomes an exception, so the job fails, and
                    // reconnect runs only after a successful update.
                    throw new Exception("Cannot configure Wi-Fi for " + settings.getSsid());
                }
                proxyUpdater.reconnect();
            }
        }
    }

    private void waitForWifiAvailability() {
        // On devices without Wi-Fi support there is no wait at all.
        if (wifiManager.isWifiSupported(context)) {
            int attempts = WAIT_ATTEMPTS;
            // The enable request is repeated each round until Wi-Fi reports enabled or attempts
            // reach 0; if it is enabled after the second sleep, that is two requests and about 6
            // seconds.
            while (!wifiManager.isEnabled() && attempts != 0) {
                wifiManager.setWifiEnabled(true);
                try {
                    Thread.sleep(STATE_TIMEOUT_MS * 3);
                } catch (InterruptedException e) {
                    logger.errorWithCause("[WifiConfigurationTask][waitForWifiAvailablility", e);
                }
                --attempts;
            }
        }
    }

}
