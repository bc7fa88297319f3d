/*
 * Blocks or allows deactivation of the injected admin component through AmazonPolicyManager.
 * Unlike the other features here it overrides apply directly: the desired state comes from the
 * inherited shouldFeatureBeEnabled, is logged, and is passed to setDeactivationBlocked, while
 * isFeatureEnabled and setFeatureState take no part in that path.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions2;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class AmazonDisableRemoveAgentFeature extends BaseFeature {

    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;

    @Inject
    public AmazonDisableRemoveAgentFeature(@NotNull final AmazonPolicyManager policyManager,
                                           @Admin @NotNull final ComponentName adminComponent,
                                           @NotNull final SettingsStorage storage,
                                           @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableRemoveAgent"), logger);
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Returns true whatever the device state, since this class never reads the deactivation
        // setting back.
        return true;
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        //NOP
    }

    @Override
    public void apply() throws FeatureException {
        boolean blockAgentRemove = shouldFeatureBeEnabled();
        LogRegistry.register(new LogEvent(DeviceModel.AMAZON_MDM1, "DisableRemoveAgent", !blockAgentRemove));
        getLogger().debugf("[AmazonDisableRemoveAgentFeature][apply] block removing admin: %s", blockAgentRemove);
        // With shouldFeatureBeEnabled true, removal is blocked and the LogEvent above carries
        // false; the setting is written on every apply call, even when it has not changed.
        policyManager.setDeactivationBlocked(adminComponent, blockAgentRemove);
    }
}
