/*
 * Reads and writes the license service settings kept in SettingsStorage under a fixed section
 * name. It supplies the server URL, the production flag and the per-call test switches that
 * LicenseServiceClient checks before each request. Every getter returns a default when its value
 * is missing.
 */
package net.quaritor.mobicontrol.sotiservices;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class LicenseServiceSettings {

    public static final String SERVICE_NAME = "SotiServices";

    private static final String PROD_URL = "https://licensing.example/DeviceLicenseServiceApp/DeviceLicenseService.svc/rest";
    private static final String TEST_URL = "https://licensing-test.example/DeviceLicenseServiceApp/DeviceLicenseService.svc/rest";

    public static final StorageKey INSTALLATION_ID_SETTING = StorageKey.create(SERVICE_NAME, "InstallationID");
    public static final StorageKey REG_CODE_SETTING = StorageKey.create(SERVICE_NAME, "RegCode");
    public static final StorageKey ANTIVIRUS_RETRY_SETTING = StorageKey.create(SERVICE_NAME, "AntivirusSsRetry");
    public static final StorageKey WEBFILTER_RETRY_SETTING = StorageKey.create(SERVICE_NAME, "WebfilterSsRetry");
    public static final StorageKey WEBROOT_REACTIVATE_PERIOD_SETTING = StorageKey.create(SERVICE_NAME, "WebrootReactivateRetryPeriod");

    /**
     * Stored in a separate section from the other keys; isProduction treats a missing value as
     * true.
     */
    public static final StorageKey IS_PRODUCTION_SETTING = StorageKey.create("_private", "IsProduction");

    /**
     * These switches take effect only when isProduction is false; see LicenseServiceClient.
     */
    static final StorageKey DISABLE_ACTIVATE_SETTING = StorageKey.create(SERVICE_NAME, "DisableActivateForTest");
    static final StorageKey DISABLE_DEACTIVATE_SETTING = StorageKey.create(SERVICE_NAME, "DisableDeactivateForTest");
    static final StorageKey DISABLE_SAVE_CHILD_SETTING = StorageKey.create(SERVICE_NAME, "DisableSaveChildForTest");
    /**
     * Overrides the endpoint; a blank or missing value means the built-in URL for the current mode
     * is used.
     */
    static final StorageKey ACTIVATE_URL_SETTING = StorageKey.create(SERVICE_NAME, "ActivateUrl");

    private final SettingsStorage settings;

    @Inject
    public LicenseServiceSettings(@NotNull SettingsStorage settings){
        this.settings = settings;
    }

    // Falls back to the production or test endpoint when no URL is configured
    public String getServerUrl(){
        String requestUrl = settings.getValue(ACTIVATE_URL_SETTING).getString().or("");
        // A missing value becomes an empty string through or, so it reaches this check and takes a
        // default.
        if(StringUtils.isBlank(requestUrl)){
            if(isProduction()) {
                requestUrl = PROD_URL;
            } else {
                requestUrl = TEST_URL;
            }
        }

        return requestUrl;
    }

    public boolean isProduction(){
        // Defaults to true, so a device with nothing stored uses the production URL and ignores
        // the test switches.
        return settings.getValue(IS_PRODUCTION_SETTING).getBoolean().or(true);
    }

    public void setProduction(boolean isProduction){
        // Changing this switches getServerUrl between its two defaults unless ActivateUrl is set.
        settings.setValue(IS_PRODUCTION_SETTING, StorageValue.ofBoolean(isProduction));
    }

    public boolean isActivateDisabled(){
        return settings.getValue(DISABLE_ACTIVATE_SETTING).getBoolean().or(false);
    }

    public boolean isDeactivateDisabled(){
        return settings.getValue(DISABLE_DEACTIVATE_SETTING).getBoolean().or(false);
    }

    public boolean isSaveChildDisabled(){
        return settings.getValue(DISABLE_SAVE_CHILD_SETTING).getBoolean().or(false);
    }
}
