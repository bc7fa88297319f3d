/*
 * Maps a boolean feature state onto the POLICY_LBS location policy that the policy manager holds
 * for the admin component, under the settings key PersistGps. setFeatureState always writes
 * ENABLED as true and puts the given flag in DISABLE_STATE_CHANGE. isFeatureEnabled reads that
 * same policy back through two separate getPolicy calls, one of them inside isGpsChangeAllowed.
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

/**
 * Reads and writes POLICY_LBS. isFeatureEnabled is true when ENABLED and
 * DISABLE_STATE_CHANGE are both true.
 */
public class AmazonPersistGpsFeature extends BaseFeature {
    private final AmazonPolicyManager amazonPolicyManager;
    /**
     * The same admin component is passed to every getPolicy and setPolicy call, so reads and
     * writes go to the same admin's policy.
     */
    private final ComponentName adminComponent;

    @Inject
    public AmazonPersistGpsFeature(@NotNull AmazonPolicyManager amazonPolicyManager,
                                       @Admin @NotNull ComponentName adminComponent,
                                       @NotNull SettingsStorage settingsStorage,
                                       @NotNull LogDispatcher logger) {
        // The key is PersistGps, not the DisableGpsStateChange key that the other two POLICY_LBS
        // classes use, so its stored setting is kept apart from theirs.
        super(settingsStorage, createKey("PersistGps"), logger);
        this.amazonPolicyManager = amazonPolicyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        boolean result = false;

        // getPolicy can return null before any policy has been set; fromNullable turns that into
        // an absent Optional, so the method returns false instead of failing.
        Optional<Policy> policyOptional = fromNullable(amazonPolicyManager.getPolicy(adminComponent, "POLICY_LBS"));
        if(!policyOptional.isPresent()) {
            getLogger().debug("[AmazonEnforceGpsFeature][isFeatureEnabled] policy wasn't set yet");
        } else {
            Optional<PolicyAttribute> enabledAttribute = fromNullable(policyOptional.get().getAttribute("ENABLED"));
            // A policy without an ENABLED attribute counts as not enabled.
            boolean policyEnabled = enabledAttribute.isPresent() ? enabledAttribute.get().getBoolean() : false;

            // isGpsChangeAllowed is the left operand, so it always runs and fetches the policy a
            // second time. Example: ENABLED true and DISABLE_STATE_CHANGE false gives false &&
            // true, which is false.
            result = isGpsChangeAllowed() && policyEnabled;
        }

        return result;
    }

    /**
     * Returns the DISABLE_STATE_CHANGE value, so true means state changes are blocked. No policy
     * gives true, and a policy without the attribute gives false; both branches assign a value, so
     * the boxed result is never null when it is unboxed in the && above.
     */
    private Boolean isGpsChangeAllowed() {
        Boolean stateChangeDisabled;

        Optional<Policy> policyOptional = fromNullable(amazonPolicyManager.getPolicy(adminComponent, "POLICY_LBS"));
        if(!policyOptional.isPresent()) {
            getLogger().debug("[AmazonEnforceGpsFeature][isGPSChangeAllowed] policy wasn't set yet");
            stateChangeDisabled = true;
        } else {
            Optional<PolicyAttribute> attribute = fromNullable(policyOptional.get().getAttribute("DISABLE_STATE_CHANGE"));
            stateChangeDisabled = attribute.isPresent() ? attribute.get().getBoolean() :false;
        }

        return stateChangeDisabled;
    }

    @Override
    public void setFeatureState(boolean isDisabled) {
        getLogger().debugf("[AmazonEnforceGpsFeature][setFeatureState] %s", isDisabled);

        // GPS stays on; the value given decides whether its state may be changed, which
        // isFeatureEnabled reads back.
        Policy lbsPolicy = Policy.newPolicy("POLICY_LBS")
                .addAttribute(newBoolAttribute("ENABLED", true))
                .addAttribute(newBoolAttribute("DISABLE_STATE_CHANGE", isDisabled));

        // Both attributes go out in one Policy object, so ENABLED and the flag are handed to
        // setPolicy in a single call.
        amazonPolicyManager.setPolicy(adminComponent, lbsPolicy);
    }
}
