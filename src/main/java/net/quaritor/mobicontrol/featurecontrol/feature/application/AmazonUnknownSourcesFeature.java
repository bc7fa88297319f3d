/*
 * Turns the feature state into the POLICY_UNKNOWN_APPS policy, where the feature being on means
 * installs from unknown sources are off. setFeatureState logs an event, then writes ENABLED as the
 * inverse of the flag and DISABLE_STATE_CHANGE as the flag itself. isFeatureEnabled reads ENABLED
 * back and inverts it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

import static com.amazon.policy.PolicyAttribute.newBoolAttribute;
import static com.google.common.base.Optional.fromNullable;

public class AmazonUnknownSourcesFeature extends BaseFeature {
    private final AmazonPolicyManager amazonPolicyManager;
    private final ComponentName adminComponent;

    @Inject
    public AmazonUnknownSourcesFeature(@NotNull AmazonPolicyManager amazonPolicyManager,
                                       @Admin @NotNull ComponentName adminComponent,
                                       @NotNull SettingsStorage settingsStorage,
                                       @NotNull LogDispatcher logger) {
        super(settingsStorage, createKey("DisableUnknownSources"), logger);
        this.amazonPolicyManager = amazonPolicyManager;
        this.adminComponent = adminComponent;
    }


    @Override
    public boolean isFeatureEnabled() {
        boolean result = false;

        // With no policy set, getPolicy may return null; result then stays false.
        Optional<Policy> policyOptional = fromNullable(amazonPolicyManager.getPolicy(adminComponent, "POLICY_UNKNOWN_APPS"));
        if(!policyOptional.isPresent()) {
            getLogger().debug("[AmazonDisableUnknownSourcesFeature][isFeatureEnabled] policy wasn't set yet");
        } else {
            Optional<PolicyAttribute> enabledAttribute = fromNullable(policyOptional.get().getAttribute("ENABLED"));
            // The read is inverted: a missing ENABLED attribute and ENABLED false both give true.
            // This differs from the no-policy case above, which gives false. Example: after
            // setFeatureState(true), ENABLED is false, so this returns true; after
            // setFeatureState(false), ENABLED is true, so this returns false.
            result = (!enabledAttribute.isPresent() || !enabledAttribute.get().getBoolean());
        }

        return result;
    }

    @Override
    public void setFeatureState(boolean isDisabled) {
        getLogger().debugf("[AmazonDisableUnknownSourcesFeature][setFeatureState] set policy state %s", isDisabled);

        // The event carries !isDisabled, which is true when unknown sources end up allowed. It is
        // registered before setPolicy, so it is logged even if that call throws.
        LogRegistry.register(new LogEvent(DeviceModel.AMAZON_MDM1, "DisableUnknownSources", !isDisabled));
        // The flag also goes into DISABLE_STATE_CHANGE, so a true flag both turns unknown sources
        // off and sets the state-change attribute.
        Policy allowUnknownAppsPolicy = Policy.newPolicy("POLICY_UNKNOWN_APPS")
                .addAttribute(newBoolAttribute("ENABLED", !isDisabled))
                .addAttribute(newBoolAttribute("DISABLE_STATE_CHANGE", isDisabled));

        amazonPolicyManager.setPolicy(adminComponent, allowUnknownAppsPolicy);
    }
}
