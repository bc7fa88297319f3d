/*
 * Turns the camera restriction into the inverse of the FeaturePolicies camera-allowed flag, so the
 * feature counts as enabled when the camera is not allowed. Guice keeps a single instance, and the
 * constructor initializes FeaturePolicies once before either method can use it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions2;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicies;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

@Singleton
public class DisableCameraFeature extends BaseFeature {

    private final FeaturePolicies featurePolicies;

    @Inject
    public DisableCameraFeature(@NotNull final FeaturePolicies featurePolicies,
                                @NotNull final SettingsStorage storage,
                                @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableCamera"), logger);
        this.featurePolicies = featurePolicies;
        // Runs before any read or write of camera state, so isFeatureEnabled and setFeatureState
        // can assume FeaturePolicies is ready.
        this.featurePolicies.initialize();
    }

    @Override
    public boolean isFeatureEnabled() {
        return !featurePolicies.isCameraAllowed();
    }

    @Override
    public void setFeatureState(final boolean enabled) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableCamera", !enabled));
        // Passing true disables the camera by writing allowed false; the LogEvent above also gets
        // false.
        featurePolicies.setCameraAllowed(!enabled);
    }
}
