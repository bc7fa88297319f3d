/*
 * Builds ActivationParams from device details, hardware info and stored settings, and passes them
 * to LicenseServiceClient for activation, deactivation or child-license calls. It also keeps
 * per-type retry counters and a retry period in SettingsStorage. The type argument selects which
 * counter key is used. Types other than ACTIVATE_TYPE and DEACTIVATE_TYPE have no counter, so
 * reads give 0 and writes and clears do nothing.
 */
package net.quaritor.mobicontrol.sotiservices;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.ui.models.BaseDeviceDetailsModel;

import org.jetbrains.annotations.NotNull;

public class LicenseServiceManager {

    public static final int ACTIVATE_TYPE = 1;
    public static final int DEACTIVATE_TYPE = 2;

    /**
     * Fallback retry period, 90000 (90 * 1000), returned by getRetryPeriod when no period is
     * stored.
     */
    static final int DEFAULT_RETRY_PERIOD = 90 * 1000;

    private final LicenseServiceClient client;

    private final BaseDeviceDetailsModel deviceDetails;
    private final HardwareInfo hardwareInfo;
    private final SettingsStorage settings;
    private final LogDispatcher logger;

    @Inject
    public LicenseServiceManager(@NotNull LicenseServiceClient client,
                                 @NotNull BaseDeviceDetailsModel deviceDetails,
                                 @NotNull HardwareInfo hardwareInfo,
                                 @NotNull SettingsStorage settings,
                                 @NotNull LogDispatcher logger){
        this.client = client;
        this.deviceDetails = deviceDetails;
        this.hardwareInfo = hardwareInfo;
        this.settings = settings;
        this.logger = logger;
    }

    @NotNull
    public Optional<ChildLicenseResponse> activateWithKey(int type, String key) {
        final ActivationParams params = buildParams(type);
        // Unlike activate, this path sends a license key, which buildParams leaves unset.
        params.setLicenseKey(key);
        return client.sendChildLicense(params);
    }

    @NotNull
    public Optional<ActivationResponse> activate(int type) {
        logger.debug("[SotiServicesManager][activate] Contacting Acme Services");
        return client.activate(buildParams(type));
    }

    @NotNull
    public Optional<ActivationResponse> deactivate(int type, Optional<String> licenseKey) {
        logger.debug("[SotiServicesManager][deactivate] Contacting Acme Services");
        final ActivationParams params = buildParams(type);
        // An absent key leaves licenseKey null in the params.
        if(licenseKey.isPresent()){
            params.setLicenseKey(licenseKey.get());
        }

        return client.deactivate(params);
    }

    protected ActivationParams buildParams(int type){

        logger.debug("[SotiServicesManager][getParams] Preparing parameters");
        final ActivationParams params = new ActivationParams(type);

        params.setAgentVersion(deviceDetails.getAgentVersion());
        params.setHardwareId(hardwareInfo.getHardwareId());
        // A missing registration code or installation id is sent as an empty string rather than
        // null.
        params.setRegCode(settings.getValue(LicenseServiceSettings.REG_CODE_SETTING).getString().or(""));
        params.setInstallationId(settings.getValue(LicenseServiceSettings.INSTALLATION_ID_SETTING).getString().or(""));

        return params;
    }

    public int getRetryPeriod(){
        return settings.getValue(LicenseServiceSettings.WEBROOT_REACTIVATE_PERIOD_SETTING).getInteger().or(DEFAULT_RETRY_PERIOD);
    }

    public int getRetryCount(int type){
        final Optional<StorageKey> retryKey = getRetryKey(type);

        return retryKey.isPresent()
                ? settings.getValue(retryKey.get()).getInteger().or(0)
                : 0;
    }

    public void setRetryCount(int type, int retryCount){
        final Optional<StorageKey> retryKey = getRetryKey(type);
        if(retryKey.isPresent()){
            settings.setValue(retryKey.get(), StorageValue.ofInt(retryCount));
        }
    }

    private static Optional<StorageKey> getRetryKey(int type){
        Optional<StorageKey> retryKey = Optional.absent();
        // ACTIVATE_TYPE maps to the antivirus retry key and DEACTIVATE_TYPE to the webfilter one.
        // For example, getRetryCount(3) returns 0 without reading storage.
        if(type == ACTIVATE_TYPE){
            retryKey = Optional.of(LicenseServiceSettings.ANTIVIRUS_RETRY_SETTING);
        } else if (type == DEACTIVATE_TYPE){
            retryKey = Optional.of(LicenseServiceSettings.WEBFILTER_RETRY_SETTING);
        }

        return retryKey;
    }

    public void clearRetryCount(int type){
        final Optional<StorageKey> retryKey = getRetryKey(type);
        if(retryKey.isPresent()){
            // Deleting the key rather than writing 0 means a later getRetryCount falls back to 0
            // through its default.
            settings.deleteKey(retryKey.get());
        }
    }
}
