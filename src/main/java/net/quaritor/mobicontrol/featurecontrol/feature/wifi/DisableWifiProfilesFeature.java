/*
 * Enforces the DisableWifiProfiles feature. On each policy check it reads the original and current
 * configuration lists and always runs checkConfigurations against the current list and the
 * connection info. Only while the restriction is active does it then reconcile the two lists.
 * Unlike DisableWifiChangesFeature, it sets no check delays and passes its feature name as a
 * literal.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;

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
 * Implements the DisableWifiProfiles device feature.
 * 
 */
@Singleton
public class DisableWifiProfilesFeature extends WifiFeatureBase {
    @Inject
    public DisableWifiProfilesFeature(@NotNull final Context context, @NotNull final WifiUtils wifiUtils,
            @NotNull final WifiConfigStorage wifiConfigStorage, @NotNull final WifiAccessPointManager accessPointManager,
            @NotNull final SettingsStorage settingsStorage, @NotNull final RepeatedCommandGuard repeatedCommandGuard,
            @NotNull final TaskExecutor taskExecutor, @NotNull final LogDispatcher loggerFactory) {
        super(context, wifiUtils, wifiConfigStorage, accessPointManager, settingsStorage, "DisableWifiProfiles",
                repeatedCommandGuard, taskExecutor, loggerFactory);
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_wifi_profiles);
    }

    @Override
    protected synchronized void onCheckWifiProfilesPolicyConflict(final WifiInfo wifiInfo) {
        // Both lists are read before checkConfigurations runs, so reconcileConfigurations receives
        // these same list references rather than a fresh query made afterwards.
        final List<WifiConfiguration> orgWifiCfdList = getOriginalConfigurations();
        final List<WifiConfiguration> currWifiCfgList = getWifiManager().getConfiguredNetworks();
        // Runs even when the restriction is inactive; only the reconcile step below depends on
        // isRestrictionActive.
        checkConfigurations(currWifiCfgList, wifiInfo);
        if (isRestrictionActive()) {
            reconcileConfigurations(orgWifiCfdList, currWifiCfgList);
        }
    }

}
