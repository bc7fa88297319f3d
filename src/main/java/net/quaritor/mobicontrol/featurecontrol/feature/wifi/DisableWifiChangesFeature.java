/*
 * Blocks edits to Wi-Fi profiles. Each time the base class runs a profile-policy check while the
 * restriction is active, it passes the stored original configurations and the Wi-Fi manager's
 * current configured networks to reconcileConfigurations. The constructor gives the base the
 * feature name and two check delays. No state is kept beyond what the base class holds.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.wifi.WifiAccessPointManager;
import net.quaritor.mobicontrol.wifi.WifiConfigStorage;
import net.quaritor.mobicontrol.wifi.WifiUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 
 * Implements the DisableWifiChanges device feature.
 * 
 */
@Singleton
public class DisableWifiChangesFeature extends WifiFeatureBase {
    public static final String FEATURE_NAME = "DisableWifiChanges";
    /**
     * Passed as the first argument to setCheckDelays; the second delay is the literal 6000 beside
     * it.
     */
    private static final int DELAY_MS = 2000;

    @Inject
    public DisableWifiChangesFeature(@NotNull final Context context, @NotNull final WifiUtils wifiUtils,
            @NotNull final WifiConfigStorage wifiConfigStorage, @NotNull final WifiAccessPointManager accessPointManager,
            @NotNull final SettingsStorage settingsStorage, @NotNull final RepeatedCommandGuard repeatedCommandGuard,
            @NotNull final TaskExecutor taskExecutor, @NotNull final LogDispatcher logger) {
        super(context, wifiUtils, wifiConfigStorage, accessPointManager, settingsStorage, FEATURE_NAME,
                repeatedCommandGuard, taskExecutor, logger);
        // Runs once, at injection, so both delays are fixed for the life of this singleton.
        setCheckDelays(DELAY_MS, 6000);
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_wifi_profile_changes);
    }

    @Override
    protected synchronized void onCheckWifiProfilesPolicyConflict(final WifiInfo wifiInfo) {
        // While the restriction is off, the check does nothing and current edits to profiles stay.
        if (isRestrictionActive()) {
            reconcileConfigurations(getOriginalConfigurations(), getWifiManager().getConfiguredNetworks());
        }
    }
}
