/*
 * Pushes a hotspot configuration to the platform WifiManager and starts, stops or queries the soft
 * access point. setWifiApConfiguration records the outcome as a Hotspot feature report and writes
 * an enable or disable event to the log and journal. setWifiApStatus instead starts the AP from
 * the configuration held in WifiApStorage. Both go through convertConfiguration, which expands
 * macros in the SSID and maps the security type through the injected converter.
 */
package net.quaritor.mobicontrol.wifi.ap;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import javax.inject.Inject;

import net.quaritor.mobicontrol.MobiControlRuntimeException;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class EnterpriseWifiApManager implements WifiApManager {
    private final Context context;
    private final WifiApStorage storage;
    private final ApplicationRegistry macroReplacer;
    private final FeatureReportService featureReportService;
    private final WifiManager wifiManager;
    private final WifiApSecurityConverter converter;
    private final EventJournal journal;
    private final LogDispatcher logger;

    @Inject
    public EnterpriseWifiApManager(@NotNull final Context context,
                                   @NotNull final WifiApStorage storage,
                                   @NotNull final WifiApSecurityConverter converter,
                                   @NotNull final ApplicationRegistry macroReplacer,
                                   @NotNull final EventJournal journal,
                                   @NotNull final FeatureReportService featureReportService,
                                   @NotNull final LogDispatcher logger) {
        this.context = context;
        this.storage = storage;
        this.macroReplacer = macroReplacer;
        this.featureReportService = featureReportService;
        // Looked up once here and shared by all three public methods.
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.converter = converter;
        this.journal = journal;
        this.logger = logger;
    }

    @Override
    public boolean setWifiApConfiguration(final WifiApConfiguration softApConfig) {
        // Conversion runs before the report is created, so a failure in macro expansion or
        // security mapping leaves no report behind.
        final WifiConfiguration conf = convertConfiguration(softApConfig);

        // The report starts as UNDEFINED and is moved to SUCCESS or FAILURE below, including when
        // the call throws.
        final String eventId = featureReportService.createReport(PayloadType.Hotspot, ReportResult.UNDEFINED);
        boolean result;
        try {
            result = wifiManager.setWifiApConfiguration(conf);
            if (result) {
                featureReportService.updateStatus(PayloadType.Hotspot, eventId, ReportResult.SUCCESS);
            } else {
                featureReportService.updateStatus(PayloadType.Hotspot, eventId, ReportResult.FAILURE);
            }
        } catch (final Exception ex) {
            featureReportService.updateStatus(PayloadType.Hotspot, eventId, ReportResult.FAILURE);
            // The report is marked FAILURE first, then the cause is rethrown wrapped, and the
            // finally block still logs and schedules the send.
            throw new MobiControlRuntimeException(ex);
        } finally {
            final String logMessage;
            // An SSID picks the enable message and no SSID picks the disable message; the message
            // shows the raw SSID, not the macro-expanded one.
            if (softApConfig.hasSsid()) {
                logMessage = context.getString(StringResourceIds.str_eventlog_action_wifi_hotspot_enable, softApConfig.getSsid());
            } else {
                logMessage = context.getString(StringResourceIds.str_eventlog_action_wifi_hotspot_disable);
            }
            featureReportService.scheduleSend();
            logger.info(logMessage);
            journal.logInfo(logMessage);
        }

        return result;
    }

    @Override
    public boolean setWifiApStatus(final boolean isEnable) {
        // Enabling reads the stored configuration, not one passed earlier to
        // setWifiApConfiguration.
        return isEnable ? wifiManager.startSoftAp(convertConfiguration(storage.getWifiApConfiguration())) : wifiManager.stopSoftAp();
    }

    @Override
    public boolean isWifiApEnabled() {
        return wifiManager.isWifiApEnabled();
    }

    private WifiConfiguration convertConfiguration(final WifiApConfiguration softApConfig) {
        final WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = macroReplacer.expand(softApConfig.getSsid());
        conf.allowedKeyManagement.set(converter.convertApSecurityToNative(softApConfig.getSecurityType()));
        if (WifiApSecurityType.NoSecurity != softApConfig.getSecurityType()) {
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.preSharedKey = softApConfig.getPassword();
        }
        return conf;
    }
}
