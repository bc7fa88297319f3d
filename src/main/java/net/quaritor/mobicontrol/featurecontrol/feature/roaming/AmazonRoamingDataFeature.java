/*
 * Blocks roaming data through AmazonPolicyManager, using a policy named POLICY_WAN for the
 * injected admin component. It uses the same DisableRoamingDataUsage key name as
 * LgRoamingDataFeature. The read inspects the stored policy's ENABLE_ROAMING_DATA attribute. The
 * write builds a new policy holding that attribute plus a flag on roaming state changes, then
 * passes it to setPolicy.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.roaming;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class AmazonRoamingDataFeature extends BaseFeature {
    private final AmazonPolicyManager amazonPolicyManager;
    private final ComponentName adminComponent;

    @Inject
    public AmazonRoamingDataFeature(AmazonPolicyManager amazonPolicyManager,
                                    @Admin ComponentName adminComponent,
                                    SettingsStorage storage,
                                    LogDispatcher logger) {
        super(storage, createKey("DisableRoamingDataUsage"), logger);
        this.amazonPolicyManager = amazonPolicyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Defaults to false, so a policy that was never set reports the feature as off.
        boolean status = false;
        Policy policy = amazonPolicyManager.getPolicy(adminComponent, "POLICY_WAN");
        if (policy == null) {
            getLogger().debug("[AmazonDisableRoamingDataFeature][isFeatureEnabled] policy wasn't set yet");
        } else {
            PolicyAttribute attribute = policy.getAttribute("ENABLE_ROAMING_DATA");
            // Once a policy exists, a missing attribute counts the same as roaming data off, so
            // the feature reports enabled; only an attribute holding true yields false.
            if (attribute == null || !attribute.getBoolean()) {
                status = true;
            }
        }
        return status;
    }

    @Override
    protected void setFeatureState(boolean state) throws FeatureException {
        getLogger().debugf("[AmazonDisableRoamingDataFeature][setFeatureState] %s", state);
        // Example: state true builds ENABLE_ROAMING_DATA false and
        // DISABLE_ROAMING_DATA_STATE_CHANGE true, and state false builds the opposite pair. Both
        // attributes come from the one flag, so they cannot disagree.
        Policy policy = Policy.newPolicy("POLICY_WAN")
                .addAttribute(PolicyAttribute.newBoolAttribute("ENABLE_ROAMING_DATA", !state))
                .addAttribute(PolicyAttribute.newBoolAttribute("DISABLE_ROAMING_DATA_STATE_CHANGE", state));

        amazonPolicyManager.setPolicy(adminComponent, policy);
    }
}
