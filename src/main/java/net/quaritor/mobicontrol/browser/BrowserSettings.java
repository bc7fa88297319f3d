/*
 * Immutable value holding the browser policy for one container: five on/off switches plus an HTTP
 * proxy string. BrowserSettingsProvider builds it from storage, falling back field by field to
 * DEFAULT, and the handlers read it through the getters.
 */
package net.quaritor.mobicontrol.browser;

import com.google.common.base.Optional;

public class BrowserSettings {
    /**
     * Built by the package-private no-arg constructor: everything is enabled except the forced
     * fraud warning, and the proxy string is empty. DeviceBrowserPolicyManager.reset applies this
     * instance.
     */
    public static final BrowserSettings DEFAULT = new BrowserSettings();

    private final boolean autoFillEnabled;
    private final boolean cookiesEnabled;
    private final boolean javascriptEnabled;
    private final boolean popupsEnabled;
    private final boolean forceFraudWarningEnabled;
    private final String httpProxy;

    @SuppressWarnings("PMD.UnnecessaryConstructor")
    BrowserSettings() {
        this.autoFillEnabled = true;
        this.cookiesEnabled = true;
        this.javascriptEnabled = true;
        this.popupsEnabled = true;
        this.forceFraudWarningEnabled = false;
        this.httpProxy = "";
    }

    /**
     * There is no null check on httpProxy, and equals, hashCode and toString all accept a null
     * proxy.
     */
    public BrowserSettings(final boolean autoFillEnabled, final boolean cookiesEnabled, final boolean javascriptEnabled, final boolean popupsEnabled, final boolean forceFraudWarningEnabled, final String httpProxy) {
        this.autoFillEnabled = autoFillEnabled;
        this.cookiesEnabled = cookiesEnabled;
        this.javascriptEnabled = javascriptEnabled;
        this.popupsEnabled = popupsEnabled;
        this.forceFraudWarningEnabled = forceFraudWarningEnabled;
        this.httpProxy = httpProxy;
    }

    public boolean isAutoFillEnabled() {
        return autoFillEnabled;
    }

    public boolean isCookiesEnabled() {
        return cookiesEnabled;
    }

    public boolean isJavascriptEnabled() {
        return javascriptEnabled;
    }

    public boolean isPopupsEnabled() {
        return popupsEnabled;
    }

    public boolean isForceFraudWarningEnabled() {
        return forceFraudWarningEnabled;
    }

    /**
     * Equal only to instances of exactly this class with the same five flags and the same proxy,
     * where two null proxies match.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final BrowserSettings that = (BrowserSettings) o;

        if (autoFillEnabled != that.autoFillEnabled) return false;
        if (cookiesEnabled != that.cookiesEnabled) return false;
        if (forceFraudWarningEnabled != that.forceFraudWarningEnabled) return false;
        if (javascriptEnabled != that.javascriptEnabled) return false;
        if (popupsEnabled != that.popupsEnabled) return false;
        //noinspection SimplifiableIfStatement
        if (httpProxy != null ? !httpProxy.equals(that.httpProxy) : that.httpProxy != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold in field order. For flags true, true, true, true, false the
        // steps give 1, 32, 993, 30784, 954304, and the final value is 31 × 954304 = 29583424 plus
        // the proxy hash.
        int result = (autoFillEnabled ? 1 : 0);
        result = 31 * result + (cookiesEnabled ? 1 : 0);
        result = 31 * result + (javascriptEnabled ? 1 : 0);
        result = 31 * result + (popupsEnabled ? 1 : 0);
        result = 31 * result + (forceFraudWarningEnabled ? 1 : 0);
        // A null proxy contributes 0, in line with equals treating two null proxies as equal.
        result = 31 * result + (Optional.fromNullable(httpProxy).isPresent() ? httpProxy.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "BrowserSettings{" +
                "autoFillEnabled=" + autoFillEnabled +
                ", cookiesEnabled=" + cookiesEnabled +
                ", javascriptEnabled=" + javascriptEnabled +
                ", popupsEnabled=" + popupsEnabled +
                ", forceFraudWarningEnabled=" + forceFraudWarningEnabled +
                ", httpProxy='" + httpProxy + '\'' +
                '}';
    }

    /**
     * DeviceBrowserPolicyManager never reads this; only ProxyBrowserPolicyManager pushes it to the
     * BrowserPolicy.
     */
    public String getHttpProxy() { return httpProxy; }
}
