/*
 * Disables USB debugging through the policy manager by setting the POLICY_USB policy. The feature
 * flag is the inverse of its ENABLE_ADB_DEBUGGING attribute. Nothing is cached: isFeatureEnabled
 * reads the policy back on every call, and setFeatureState writes a new policy carrying only that
 * attribute.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

public class AmazonUsbDebuggingFeature extends BaseFeature {

    private final AmazonPolicyManager policyManager;

    /**
     * The admin component that identifies this app to the policy manager for both reads and
     * writes.
     */
    private final ComponentName adminComponent;

    @Inject
    public AmazonUsbDebuggingFeature(final AmazonPolicyManager policyManager,
                                     @Admin final ComponentName adminComponent,
                                     final SettingsStorage storage,
                                     final LogDispatcher logger) {
        super(storage, createKey("DisableUSBDebugging"), logger);
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        boolean result = false;

        final Policy policy = policyManager.getPolicy(adminComponent, "POLICY_USB");

        // A missing policy is logged, and result stays false, which means not disabled.
        if (policy == null) {
            getLogger().debug("[AmazonDisableUsbDebuggingFeature][isFeatureEnabled] policy wasn't set yet");
        } else {
            final PolicyAttribute attribute = policy.getAttribute("ENABLE_ADB_DEBUGGING");

            // A policy without the attribute also leaves result false.
            if (attribute != null) {
                // Inverted: an attribute value of true (debugging allowed) gives false, and false
                // gives true.
                result = !attribute.getBoolean();
            }
        }

        return result;
    }

    @Override
    protected void setFeatureState(final boolean isEnabled) throws FeatureException {
        getLogger().debugf("[AmazonDisableUsbDebuggingFeature][setFeatureState] %s", isEnabled);
        // Builds a fresh policy on each call, so the stored attribute is always the inverse of the
        // requested state.
        policyManager.setPolicy(adminComponent,
                Policy.newPolicy("POLICY_USB")
                        .addAttribute(PolicyAttribute.newBoolAttribute(
                                "ENABLE_ADB_DEBUGGING", !isEnabled)));
    }
}
