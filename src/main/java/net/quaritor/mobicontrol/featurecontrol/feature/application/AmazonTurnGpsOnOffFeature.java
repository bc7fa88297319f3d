/*
 * Exposes the DISABLE_STATE_CHANGE attribute of the POLICY_LBS policy as the feature state, under
 * the key DisableGpsStateChange. setFeatureState writes only that attribute, and isFeatureEnabled
 * reads it back for the same admin component.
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
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

import static com.amazon.policy.PolicyAttribute.newBoolAttribute;
import static com.google.common.base.Optional.fromNullable;

public class AmazonTurnGpsOnOffFeature extends BaseFeature {
    private final AmazonPolicyManager amazonPolicyManager;
    private final ComponentName adminComponent;

    @Inject
    public AmazonTurnGpsOnOffFeature(@NotNull AmazonPolicyManager amazonPolicyManager,
                                   @Admin @NotNull ComponentName adminComponent,
                                   @NotNull SettingsStorage settingsStorage,
                                   @NotNull LogDispatcher logger) {
        // LgGpsStateFeature passes the same DisableGpsStateChange key.
        super(settingsStorage, createKey("DisableGpsStateChange"), logger);
        this.amazonPolicyManager = amazonPolicyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        boolean result = false;

        // If no policy has been set, getPolicy may return null; the absent Optional then leaves
        // result at false.
        Optional<Policy> policyOptional = fromNullable(amazonPolicyManager.getPolicy(adminComponent, "POLICY_LBS"));
        if(!policyOptional.isPresent()) {
            getLogger().debug("[AmazonTurnGpsOnOffFeature][isFeatureEnabled] policy wasn't set yet");
        } else {
            Optional<PolicyAttribute> attribute = fromNullable(policyOptional.get().getAttribute("DISABLE_STATE_CHANGE"));
            // A policy without the attribute also reads as false, so the feature reports off until
            // a policy carrying DISABLE_STATE_CHANGE exists.
            result = attribute.isPresent() ? attribute.get().getBoolean() : false;
        }

        return result;
    }

    @Override
    public void setFeatureState(boolean isDisabled) {
        getLogger().debugf("[AmazonTurnGpsOnOffFeature][setFeatureState] %s", isDisabled);

        // Unlike AmazonPersistGpsFeature, the policy built here carries no ENABLED attribute, only
        // the state-change flag. Example: isDisabled true writes DISABLE_STATE_CHANGE true, which
        // isFeatureEnabled then returns as true.
        Policy lbsPolicy = Policy.newPolicy("POLICY_LBS")
                .addAttribute(newBoolAttribute("DISABLE_STATE_CHANGE", isDisabled));

        amazonPolicyManager.setPolicy(adminComponent, lbsPolicy);
    }
}
