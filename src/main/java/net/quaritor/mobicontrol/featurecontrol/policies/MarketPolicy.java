package net.quaritor.mobicontrol.featurecontrol.policies;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Enables/Disables Android Market/Play on the device.
 * <p/>
 * Different operations can be performed on the device as below:
 * <ul>
 * <li>Disable Android Market/Play - disables the market packages on the device</li>
 * <li>Enable Android Market/Play - enables the market packages on the device</li>
 * <li>Query Android Market/Play status - checks whether market activities can be resolved.
 * </ul>
 */
public class MarketPolicy implements FeaturePolicy {
    private static final String TAG = "EnterpriseMdmMarketPolicy";

    private final LogDispatcher logger;
    private final PackageManager packageManager;
    /**
     * Holds both the requested and the actual market state; its lock serialises state changes in
     * setFeatureEnabled.
     */
    private final DeviceStateChecks policyState = new DeviceStateChecks(PolicyParam.POLICY_PARAM_ANDROID_MARKET);

    /**
     * Last non-empty list of resolved market activities. A later empty query never overwrites it
     * in enableAndroidMarket, so the cached packages can still be re-enabled after they were
     * disabled and stopped resolving.
     */
    private List<ResolveInfo> marketInfoList;

    /**
     * Create an instance of this policy using the provided passed in context to obtain a {@link PackageManager} instance.
     *
     * @param context must not be null
     * @param logger  must not be null
     */
    @Inject
    public MarketPolicy(@NotNull Context context, @NotNull LogDispatcher logger) {
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        Preconditions.checkNotNull(logger, "log parameter can't be null.");
        this.logger = logger;
        packageManager = context.getPackageManager();
    }

    @Override
    public PolicyParam getPolicyParam() {
        return policyState.getParam();
    }

    @ApiMarker
    DeviceStateChecks getPolicyState() {
        return policyState;
    }

    @Override
    public void setFeatureEnabled(boolean enabled) throws FeatureException {
        // Physical state is read before taking the lock, so it reflects the device at call time,
        // not at update time.
        final boolean physicallyEnabled = isMarketAvailable();

        logger.debugf("[%s][setFeatureEnabled] - enabled=%s, enabledPhysical=%s {%s}", this.getClass().getSimpleName(), enabled, physicallyEnabled, policyState);
        logger.debugf("[%s] [setFeatureEnabled] - isMarketEnabled=%s (current flag)", TAG, isMarketAvailable());

        synchronized (policyState.getLock()) {
            // Device already matches the request: only the recorded states are updated and no
            // package is touched.
            if (StateComparator.isSameState(enabled, physicallyEnabled)) {
                policyState.setRequestedState(enabled);
                policyState.setActualState(enabled);
                logger.debugf("[%s] [setFeatureEnabled] - NOP!", TAG);
            } else {
                // Recorded states change only after a successful switch; on failure both keep
                // their old values and FeatureException reaches the caller.
                if (enableAndroidMarket(enabled)) {
                    policyState.setActualState(enabled);
                    policyState.setRequestedState(enabled);
                } else {
                    throw new FeatureException("Unable to change market application state");
                }
            }
        }
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reports the requested state, which can differ from what the device currently resolves.
        return policyState.isRequestedState();
    }

    /**
     * Check to see if the android market activities available on this device
     *
     * @return true if the market activities are available
     */
    @Override
    public boolean isMarketAvailable() {
        // Queries the package manager on every call; nothing is cached here.
        return hasMarketActivities();
    }

    /**
     * Refresh all the old state/stored information
     */
    @Override
    public void refreshMarketState() {
        // Unlike enableAndroidMarket, this replaces the cache even with an empty or null result.
        marketInfoList = queryMarketInfo();
        if (marketInfoList != null && !marketInfoList.isEmpty()) {
            logger.infof("[EnterpriseMdmMarketPolicy] - resolveMarketInfoList=%s", marketInfoList);
        }
        // Requested state is reset to enabled, while the actual state comes from a fresh query.
        policyState.setRequestedState(true);
        policyState.setActualState(isMarketAvailable());
    }

    private List<ResolveInfo> queryMarketInfo() {
        // Only the market scheme matters for resolution; the search term just makes the URI well
        // formed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo"));
        return packageManager.queryIntentActivities(intent, 0);
    }

    private boolean hasMarketActivities() {
        List<ResolveInfo> results = queryMarketInfo();
        return results != null && !results.isEmpty();
    }

    /**
     * Enables or disables the market applications on the device.
     *
     * @param enabled - positive to enable play/market capabilities, otherwise negative
     * @return if operation was successful
     */
    @ApiMarker
    protected boolean enableAndroidMarket(boolean enabled) {
        final int desiredState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        logger.infof("[%s] [enableAndroidMarket] - desiredState=%s", getClass(), enabled ? "enabled" : "disabled");

        final List<ResolveInfo> resolveMarketInfoList = queryMarketInfo();

        if (resolveMarketInfoList != null && !resolveMarketInfoList.isEmpty()) {
            // Cache is replaced only by a non-empty list that differs from it.
            if (marketInfoList == null || !resolveMarketInfoList.equals(marketInfoList)) {
                marketInfoList = resolveMarketInfoList;
            }
        }

        logger.debugf("[enableAndroidMarket] - resolveMarketInfoList=%s", marketInfoList);

        if (marketInfoList != null && !marketInfoList.isEmpty()) {
            return updateMarketComponents(desiredState);
        } else {
            // A null cache means no market activity was ever resolved, so a disable request counts
            // as already done. An enable request, or an empty cache, goes to the fall-back
            // instead.
            if (marketInfoList == null && desiredState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                logger.warning("enableAndroidMarket() - market already in-accessible");
                return true;
            } else {
                logger.warning("enableAndroidMarket() - attempting fall-back method ..");
                return applyFallbackState(desiredState);
            }
        }
    }

    /**
     * Fall-back used when no market activities were resolved: switches the known
     * market package names directly.
     *
     * @param desiredState current desired state
     * @return if the related state was applied
     */
    private boolean applyFallbackState(int desiredState) {
        // Fall-back switches fixed package names; per-package failures are only logged, and
        // success is judged by the re-query below.
        updateApplicationState(desiredState, "com.android.vending");
        updateApplicationState(desiredState, "google.android.finsky");

        // Succeeds only if market activities resolve after enabling, or no longer resolve after
        // disabling.
        return ((desiredState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) && hasMarketActivities()) ||
                ((desiredState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) && !hasMarketActivities());
    }

    /**
     * Updates all market components (Google Play)
     */
    private boolean updateMarketComponents(int desiredState) {
        boolean result = false;
        Preconditions.checkNotNull(marketInfoList, "Resolve info list cannot be null!");

        if (marketInfoList != null && !marketInfoList.isEmpty()) {
            for (ResolveInfo marketInfo : marketInfoList) {
                updateApplicationState(desiredState, marketInfo.activityInfo.packageName);
            }
            // Individual failures are only logged, so success is judged by re-querying the market
            // activities, as in the fall-back.
            result = ((desiredState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) && hasMarketActivities()) ||
                    ((desiredState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) && !hasMarketActivities());
        } else {
            logger.warningf("[%s] [updateMarketPackageComponents] - failed, invalid market resolve list", getClass());
        }

        return result;
    }

    /**
     * Updates application by package name
     */
    private void updateApplicationState(int desiredState, String packageName) {
        // Null or empty package names are skipped without logging.
        if (packageName != null && packageName.length() > 0) {
            logger.infof("[%s] [updateApplicationState] - updating application pkg=%s", getClass(), packageName);
            try {
                // Flags of 0 leave DONT_KILL_APP unset, so the package's running processes may be
                // killed when its state changes.
                packageManager.setApplicationEnabledSetting(packageName, desiredState, 0);
            } catch (Exception exception) {
                // Errors such as a missing permission are logged and swallowed, so callers cannot
                // see a failed package.
                logger.errorf("[%s] [updateApplicationState] - err, e=%s", getClass(), exception.getMessage());
            }
        }
    }
}
