/*
 * Controls cellular data on Amazon devices through the POLICY_WAN policy of AmazonPolicyManager,
 * for the injected admin component. The feature counts as on when that policy exists and its
 * ENABLE_MOBILE_DATA attribute is missing or false. setFeatureState replaces the policy with one
 * holding two attributes: mobile data set to the inverse of the flag, and a lock on user changes
 * set to the flag itself.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.connectivity;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class AmazonCellularDataFeature extends BaseFeature {

    private final AmazonPolicyManager policyManager;
    /**
     * Passed to every getPolicy and setPolicy call, so reads and writes act on the same admin's
     * policy.
     */
    private final ComponentName adminComponent;

    @Inject
    public AmazonCellularDataFeature(final AmazonPolicyManager policyManager, @Admin final ComponentName adminComponent,
                                     final SettingsStorage settingsStorage, final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableCellularData"), logger);
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Starts false, so a device with no POLICY_WAN policy yet reports the feature as off.
        boolean isEnabled = false;
        Policy policy = policyManager.getPolicy(adminComponent, "POLICY_WAN");
        if (policy == null) {
            getLogger().debug("[AmazonDisableCellularDataFeature][isFeatureEnabled] policy wasn't set yet");
        } else {
            final PolicyAttribute mobileData = policy.getAttribute("ENABLE_MOBILE_DATA");
            // A missing attribute counts as mobile data not enabled, so the feature reads as on.
            // Only an attribute that is present and true yields false.
            if (mobileData == null || !mobileData.getBoolean()) {
                isEnabled = true;
            }
        }

        return isEnabled;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        getLogger().debugf("[AmazonDisableCellularDataFeature][setFeatureState] %s", enabled);
        LogRegistry.register(new LogEvent(DeviceModel.AMAZON_MDM1, "DisableCellularData", !enabled));

        // Each call writes both attributes together in a new policy. With enabled true,
        // ENABLE_MOBILE_DATA is false and DISABLE_MOBILE_DATA_STATE_CHANGE is true; with enabled
        // false, the two are reversed.
        policyManager.setPolicy(adminComponent, Policy.newPolicy("POLICY_WAN")
                .addAttribute(PolicyAttribute.newBoolAttribute("ENABLE_MOBILE_DATA", !enabled))
                // while the feature is on, users may not change the Mobile Data state manually
                .addAttribute(PolicyAttribute.newBoolAttribute("DISABLE_MOBILE_DATA_STATE_CHANGE", enabled)));
    }
}
