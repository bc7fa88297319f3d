/*
 * Reads one container's browser policy from SettingsStorage. Each key is made of the Browser
 * section and one name per field, with the container id as sub key.
 */
package net.quaritor.mobicontrol.browser;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

public class BrowserSettingsProvider {
    /**
     * Section shared by every key below. Each key is later narrowed with withSubKey(containerId),
     * so every container keeps its own values.
     */
    @ApiMarker
    static final String BROWSER_SECTION = "Browser";

    @ApiMarker
    static final StorageKey AUTOFILL_KEY = StorageKey.create(BROWSER_SECTION, "Autofill");

    @ApiMarker
    static final StorageKey COOKIES_KEY = StorageKey.create(BROWSER_SECTION, "Cookies");

    @ApiMarker
    static final StorageKey JAVASCRIPT_KEY = StorageKey.create(BROWSER_SECTION, "Javascript");

    @ApiMarker
    static final StorageKey POPUPS_KEY = StorageKey.create(BROWSER_SECTION, "Popups");

    @ApiMarker
    static final StorageKey FORCE_FRAUD_WARNING_KEY = StorageKey.create(BROWSER_SECTION, "ForceFraudWarning");

    @ApiMarker
    static final StorageKey HTTP_PROXY_KEY = StorageKey.create(BROWSER_SECTION, "HttpProxy");

    private final SettingsStorage settings;

    @Inject
    public BrowserSettingsProvider(final SettingsStorage settings) {
        this.settings = settings;
    }

    /**
     * Builds a new BrowserSettings on each call. Any field whose stored value comes back absent
     * takes the matching DEFAULT value, so an empty store yields settings equal to DEFAULT.
     * Example: if only Cookies is stored, as false, the result has every other flag true except
     * the fraud warning, which stays false, and the default proxy.
     */
    public BrowserSettings load(final String containerId) {
        return new BrowserSettings(
                settings.getValue(AUTOFILL_KEY.withSubKey(containerId)).getBoolean().or(BrowserSettings.DEFAULT.isAutoFillEnabled()),
                settings.getValue(COOKIES_KEY.withSubKey(containerId)).getBoolean().or(BrowserSettings.DEFAULT.isCookiesEnabled()),
                settings.getValue(JAVASCRIPT_KEY.withSubKey(containerId)).getBoolean().or(BrowserSettings.DEFAULT.isJavascriptEnabled()),
                settings.getValue(POPUPS_KEY.withSubKey(containerId)).getBoolean().or(BrowserSettings.DEFAULT.isPopupsEnabled()),
                settings.getValue(FORCE_FRAUD_WARNING_KEY.withSubKey(containerId)).getBoolean().or(BrowserSettings.DEFAULT.isForceFraudWarningEnabled()),
                settings.getValue(HTTP_PROXY_KEY.withSubKey(containerId)).getString().or(BrowserSettings.DEFAULT.getHttpProxy())
        );
    }
}
