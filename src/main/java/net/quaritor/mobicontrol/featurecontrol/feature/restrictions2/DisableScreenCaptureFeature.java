/*
 * Presents screen-capture blocking as a disable feature over RestrictionPolicy, reading and
 * writing the screen-capture flag through negation so that the feature is on exactly when capture
 * is off.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions2;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableScreenCaptureFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableScreenCaptureFeature(final SettingsStorage storage,
                                       final RestrictionPolicy restrictionPolicy,
                                       final LogDispatcher logger) {
        super(storage, createKey("DisableScreenCapture"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }


    @Override
    public boolean isFeatureEnabled() {
        // Passes false as the argument to isScreenCaptureEnabled and negates the answer.
        return !restrictionPolicy.isScreenCaptureEnabled(false);
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableScreenCapture", !enabled));
        // A request with enabled true writes false to setScreenCapture and logs false as well.
        restrictionPolicy.setScreenCapture(!enabled);
    }
}
