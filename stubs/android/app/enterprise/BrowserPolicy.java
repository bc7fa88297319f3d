// Stand-in for Samsung's browser policy (android.app.enterprise.BrowserPolicy), which no registry serves. The settings and the HTTP proxy keep what they are given.
package android.app.enterprise;

public class BrowserPolicy {

    public boolean setAutoFillSetting(final boolean enable) {
        return DeviceState.set("browserAutoFill", enable);
    }

    public boolean setCookiesSetting(final boolean enable) {
        return DeviceState.set("browserCookies", enable);
    }

    public boolean setForceFraudWarningSetting(final boolean enable) {
        return DeviceState.set("browserFraudWarning", enable);
    }

    public boolean setJavaScriptSetting(final boolean enable) {
        return DeviceState.set("browserJavaScript", enable);
    }

    public boolean setPopupsSetting(final boolean enable) {
        return DeviceState.set("browserPopups", enable);
    }

    public boolean setHttpProxy(final String proxy) {
        // Only stored; the device browser's proxy is not changed, as it would be by the real
        // policy.
        return DeviceState.set("browserHttpProxy", proxy);
    }

    public boolean clearHttpProxy() {
        return DeviceState.set("browserHttpProxy", "");
    }

    public boolean getCookiesSetting() {
        return DeviceState.get("browserCookies", true);
    }

    public String getHttpProxy() {
        return DeviceState.getString("browserHttpProxy", "");
    }
}
