/*
 * Wi-Fi policy base: the subclass supplies the policy state, the support check and the Wi-Fi
 * switch. setFeatureEnabled stores the requested state, switches Wi-Fi off when blocking and
 * records the resulting Wi-Fi state as actual, all under the policy lock. Later,
 * onWifiStateChanged catches Wi-Fi being turned on while blocked and posts a switch-off and toast
 * to the handler's thread.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the Wi-Fi policy: blocking switches Wi-Fi off, and while blocked Wi-Fi turned on again
 * is switched off with a toast.
 */
public abstract class BaseWifiPolicy implements FeaturePolicy {
    private final Context context;
    private final LogDispatcher logger;
    private final Handler handler;
    private final RepeatedCommandGuard repeatedCommandGuard;

    protected BaseWifiPolicy(@NotNull final Context context,
                             @NotNull final LogDispatcher logger,
                             @NotNull final Handler handler,
                             @NotNull final RepeatedCommandGuard repeatedCommandGuard) {
        this.context = context;
        this.logger = logger;
        this.handler = handler;
        this.repeatedCommandGuard = repeatedCommandGuard;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected abstract DeviceStateChecks getPolicyState();

    protected abstract boolean isSupported();

    protected abstract boolean setWifiEnabled(boolean enabled);

    protected abstract boolean isWifiEnabled();

    @Override
    public PolicyParam getPolicyParam() {
        return getPolicyState().getParam();
    }

    @Override
    public void setFeatureEnabled(final boolean enabled) throws FeatureException {
        // Unsupported devices fail before the requested state is stored.
        if (!isSupported()) {
            throw new FeatureException("Wi-Fi is not supported on this device");
        }
        synchronized (getPolicyState().getLock()) {
            getPolicyState().setRequestedState(enabled);
            // Allowing never switches Wi-Fi on; only blocking acts. A refused switch-off throws
            // after the requested state is already stored as blocked.
            if (!enabled && isWifiEnabled() && !setWifiEnabled(false)) {
                throw new FeatureException("Unable to switch Wi-Fi off");
            }
            // Read back from the device rather than derived from the request.
            getPolicyState().setActualState(isWifiEnabled());
        }
    }

    @Override
    public boolean isFeatureEnabled() {
        return getPolicyState().isRequestedState();
    }

    /**
     * Called by the state receiver: Wi-Fi turned on while the policy blocks it is switched off.
     */
    void onWifiStateChanged(final int wifiState) {
        logger.debugf("[%s][onWifiStateChanged] state=%s", getClass().getSimpleName(), WifiPolicy2.describeWifiState(wifiState));
        // Both ENABLING and ENABLED trigger, so Wi-Fi is caught while still coming up; all other
        // states are ignored.
        if (!getPolicyState().isRequestedState()
                && (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED)) {
            // The work is posted rather than run in the callback; the result of setWifiEnabled is
            // not checked and the toast is sent either way.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setWifiEnabled(false);
                    repeatedCommandGuard.send(context.getString(StringResourceIds.str_toast_disable_wifi));
                }
            });
        }
    }
}
