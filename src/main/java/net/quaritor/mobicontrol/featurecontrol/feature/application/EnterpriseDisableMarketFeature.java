/*
 * Blocks the app market through the market policy that the feature manager returns. The policy is
 * looked up again on every call, and this class keeps no state of its own. The feature's state is
 * the inverse of the policy's own enabled flag, and a missing policy means market control is
 * unavailable on the device.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import com.google.inject.Inject;

import net.quaritor.RestrictionKeys;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.FeatureManager;
import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicy;
import net.quaritor.mobicontrol.featurecontrol.policies.PolicyParam;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Blocks the app market (Google Play) through the market policy of the feature manager.
 */
public class EnterpriseDisableMarketFeature extends BaseFeature {
    private final FeatureManager featureManager;

    @Inject
    public EnterpriseDisableMarketFeature(@NotNull final FeatureManager featureManager,
                                          @NotNull final SettingsStorage settingsStorage,
                                          @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(RestrictionKeys.DISABLE_ANDROID_MARKET), logger);
        this.featureManager = featureManager;
    }

    @Override
    public boolean isFeatureEnabled() {
        final FeaturePolicy policy = featureManager.getPolicy(PolicyParam.POLICY_PARAM_ANDROID_MARKET);
        // A missing policy reads as not in force, so this query never throws. For example, a
        // policy present with the market enabled gives false.
        return policy != null && !policy.isFeatureEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        final FeaturePolicy policy = featureManager.getPolicy(PolicyParam.POLICY_PARAM_ANDROID_MARKET);
        // The setter, unlike the query, fails when the policy is missing, so applying or lifting
        // on such a device reports a FeatureException.
        if (policy == null) {
            throw new FeatureException("Android market control is not supported");
        }
        // The value is inverted: putting the restriction in force turns the market policy off.
        policy.setFeatureEnabled(!enabled);
    }
}
