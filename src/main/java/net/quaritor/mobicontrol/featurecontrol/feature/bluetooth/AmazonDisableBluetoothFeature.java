/*
 * Maps one on/off feature onto the Amazon POLICY_BLUETOOTH policy held for the admin component.
 * Reads check only the DISABLE_STATE_CHANGE attribute, while writes set both it and ENABLED, so a
 * write of true followed by a read returns true. Every write also records the inverse of the
 * feature state in LogRegistry.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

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

public class AmazonDisableBluetoothFeature extends BaseFeature{
    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;

    @Inject
    public AmazonDisableBluetoothFeature(
            @NotNull final AmazonPolicyManager policyManager,
            @Admin @NotNull final ComponentName adminComponent,
            @NotNull final SettingsStorage settingsStorage,
            @NotNull final LogDispatcher dispatcher
    ) {
        super(settingsStorage, createKey("DisableBluetooth"), dispatcher);
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled(){
        // Starts false, so an unset policy and a policy without DISABLE_STATE_CHANGE both read as
        // the feature being off.
        boolean state = false;
        final Policy policy = policyManager.getPolicy(adminComponent, "POLICY_BLUETOOTH");
        if (policy == null){
            getLogger().debug("[AmazonDisableBluetoothFeature][isFeatureEnabled] policy wasn't set yet");
        }else{
            final PolicyAttribute attribute = policy.getAttribute("DISABLE_STATE_CHANGE");
            if (attribute != null){
                state = attribute.getBoolean();
            }
        }

        return state;
    }

    @Override
    public void setFeatureState(final boolean featureState){
        // The event carries the allowed value, so a featureState of true is logged as false.
        LogRegistry.register(new LogEvent(DeviceModel.AMAZON_MDM1, "DisableBluetooth", !featureState));
        getLogger().debugf("[AmazonDisableBluetoothFeature][setFeatureState] %s", featureState);
        // Writes a new policy with both attributes. For featureState true, ENABLED is false and
        // DISABLE_STATE_CHANGE is true. For false it is the reverse, and isFeatureEnabled then
        // reads false.
        policyManager.setPolicy(adminComponent,
                Policy.newPolicy("POLICY_BLUETOOTH")
                        .addAttribute(PolicyAttribute.newBoolAttribute("ENABLED", !featureState))
                        .addAttribute(PolicyAttribute.newBoolAttribute("DISABLE_STATE_CHANGE", featureState)));
    }
}
