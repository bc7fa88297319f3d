/*
 * Maps the WAP push restriction onto BaseFeature under the key name DisableWapPush, with
 * PhoneRestrictionPolicy holding the actual state. The read inverts isWapPushAllowed. The write
 * registers a LogEvent and then passes the inverted state to allowWapPush, so enabling the feature
 * blocks WAP push.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.phone;

import android.app.enterprise.PhoneRestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class WapPushFeature extends BaseFeature {

    @NotNull
    private final PhoneRestrictionPolicy phoneRestrictionPolicy;

    @Inject
    public WapPushFeature(@NotNull final SettingsStorage storage,
                          @NotNull final PhoneRestrictionPolicy phoneRestrictionPolicy,
                          @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableWapPush"), logger);
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // No value is cached here: each call queries the policy, so a state set elsewhere is seen
        // too.
        return !phoneRestrictionPolicy.isWapPushAllowed();
    }

    @Override
    protected void setFeatureState(boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableWapPush", !state));
        // State true passes false, blocking WAP push.
        phoneRestrictionPolicy.allowWapPush(!state);
    }
}
