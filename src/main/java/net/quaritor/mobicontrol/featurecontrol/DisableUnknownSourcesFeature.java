/*
 * Blocks installing apps from unknown sources through MdmPolicyManager, passing the device admin
 * component on every call. The feature counts as enabled while the policy's unknown-source setting
 * is off; setFeatureState logs the request, then writes the inverse of enable.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Prevents installing applications from unknown sources.
 */
public class DisableUnknownSourcesFeature extends BaseFeature {
    private final ComponentName adminComponent;
    private final MdmPolicyManager policyManager;

    @Inject
    public DisableUnknownSourcesFeature(@NotNull final MdmPolicyManager policyManager, @Admin @NotNull final ComponentName adminComponent,
                                        @NotNull final SettingsStorage settingsStorage, @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableUnknownSources"), logger);
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted: a false unknown-source setting means the feature is enabled.
        return !policyManager.getUnknownSourceEnabledSetting(adminComponent);
    }

    @Override
    protected void setFeatureState(final boolean enable) {
        // Logged at debug level before the policy change, so the request is recorded even if the
        // call fails.
        getLogger().debugf("[%s][setFeatureState] %s", getClass().getSimpleName(), enable);
        // enable=true writes false, turning unknown sources off; enable=false turns them back on.
        policyManager.setUnknownSourceEnabledSetting(adminComponent, !enable);
    }
}
