/*
 * Extends the device handler with the HTTP proxy. After the five base switches are written, a null
 * or empty proxy clears the proxy on the BrowserPolicy and any other value is set as given.
 */
package net.quaritor.mobicontrol.browser;

import android.app.enterprise.BrowserPolicy;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class ProxyBrowserPolicyManager extends DeviceBrowserPolicyManager {
    @Inject
    public ProxyBrowserPolicyManager(@NotNull final BrowserPolicy browserPolicy,
            @NotNull final LogDispatcher logger) {
        super(browserPolicy, logger);
    }

    @Override
    protected void applySettings(BrowserPolicy browserPolicy, BrowserSettings settings) {
        super.applySettings(browserPolicy, settings);

        // reset applies DEFAULT, whose proxy is empty, so a reset through this class always ends
        // in clearHttpProxy.
        if (TextUtils.isEmpty(settings.getHttpProxy())) {
            browserPolicy.clearHttpProxy();
        }else {
            browserPolicy.setHttpProxy(settings.getHttpProxy());
        }
    }
}
