/*
 * Controls whether factory reset is disabled through AmazonPolicyManager by storing a policy named
 * POLICY_FACTORY_RESET with a boolean DISABLE attribute under the injected admin component.
 * isFeatureEnabled reads that policy back, and setFeatureState logs and then stores a freshly
 * built policy holding only the requested value. Both methods address the policy through the same
 * admin component, so the value written by one is the value the other reads.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions2;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class AmazonDisableFactoryResetFeature extends BaseFeature {

    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;

    @Inject
    public AmazonDisableFactoryResetFeature(@NotNull final AmazonPolicyManager policyManager,
                                            @Admin @NotNull final ComponentName adminComponent,
                                            @NotNull final SettingsStorage storage,
                                            @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableFactoryReset"), logger);
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Starts false so that a missing policy and a policy without a DISABLE attribute both
        // report the feature as off.
        boolean isEnabled = false;
        final Policy factoryResetDisableState = policyManager.getPolicy(adminComponent, "POLICY_FACTORY_RESET");

        if (factoryResetDisableState == null) {
            getLogger().debug("[AmazonDisableFactoryResetFeature][isFeatureEnabled] policy wasn't set yet");
        } else {
            final PolicyAttribute disableRealAttribute = factoryResetDisableState.getAttribute("DISABLE");
            if (disableRealAttribute != null) {
                isEnabled = disableRealAttribute.getBoolean();
            }
        }
        return isEnabled;
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        getLogger().debugf("[AmazonDisableFactoryResetFeature][setFeatureState] %s", enabled);
        LogRegistry.register(new LogEvent(DeviceModel.AMAZON_MDM1, "DisableFactoryReset", !enabled));
        // Builds a new Policy on each call rather than editing the stored one; with enabled true
        // the DISABLE attribute is true, while the LogEvent above gets false.
        policyManager.setPolicy(adminComponent,
                Policy.newPolicy("POLICY_FACTORY_RESET")
                        .addAttribute(PolicyAttribute.newBoolAttribute("DISABLE", enabled)));
    }
}
