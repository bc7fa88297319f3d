/*
 * Device-scope browser handler that writes settings straight to the injected BrowserPolicy. apply
 * logs and then calls applySettings, a protected hook that ProxyBrowserPolicyManager extends, and
 * reset reapplies DEFAULT.
 */
package net.quaritor.mobicontrol.browser;

import android.app.enterprise.BrowserPolicy;

import javax.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class DeviceBrowserPolicyManager implements BrowserPolicyHandler {
    private final BrowserPolicy browserPolicy;
    private final LogDispatcher logger;

    @Inject
    public DeviceBrowserPolicyManager(@NotNull final BrowserPolicy browserPolicy,
                                      @NotNull final LogDispatcher logger) {
        this.browserPolicy = browserPolicy;
        this.logger = logger;
    }

    /**
     * containerId is ignored; every call writes to the one injected BrowserPolicy.
     */
    @Override
    public void apply(final ContainerId containerId, final BrowserSettings settings) {
        logger.debugf("[DeviceBrowserPolicyManager][apply] Applying browser policy %s", settings);

        applySettings(browserPolicy, settings);
    }

    /**
     * Sets the five switches in a fixed order. The proxy is not written here, so two settings that
     * differ only in proxy have the same effect through this class.
     */
    protected void applySettings(BrowserPolicy browserPolicy, BrowserSettings settings) {
        browserPolicy.setAutoFillSetting(settings.isAutoFillEnabled());
        browserPolicy.setCookiesSetting(settings.isCookiesEnabled());
        browserPolicy.setJavaScriptSetting(settings.isJavascriptEnabled());
        browserPolicy.setPopupsSetting(settings.isPopupsEnabled());
        browserPolicy.setForceFraudWarningSetting(settings.isForceFraudWarningEnabled());
    }

    @Override
    public void reset(final ContainerId containerId) {
        apply(containerId, BrowserSettings.DEFAULT);
    }
}
