/*
 * Maps the "disable USB host storage" feature onto RestrictionPolicy. The feature is on when host
 * storage is not allowed. Both the state read and the state write go straight to the policy
 * object, with the boolean inverted.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.model.DeviceModel;

import org.jetbrains.annotations.NotNull;

public class UsbHostStorageFeature extends BaseFeature {

    @NotNull
    private final RestrictionPolicy restrictionPolicy;

    /**
     * Create new instance of {@link UsbHostStorageFeature}.
     *
     * @param storage           {@link net.quaritor.mobicontrol.settings.SettingsStorage}
     * @param restrictionPolicy {@link android.app.enterprise.RestrictionPolicy}
     * @param logger  {@link net.quaritor.mobicontrol.logging.LogDispatcher}
     */
    @Inject
    public UsbHostStorageFeature(@NotNull SettingsStorage storage,
                                 @NotNull RestrictionPolicy restrictionPolicy,
                                 @NotNull LogDispatcher logger) {
        super(storage, createKey("DisableUsbHostStorage"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Read from the policy on every call. For example, allowed=true means the feature is off.
        return !restrictionPolicy.isUsbHostStorageAllowed();
    }

    @Override
    protected void setFeatureState(boolean enable) throws FeatureException {
        // Logs the allowed state, which is the opposite of enable.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableUsbHostStorage", !enable));
        // Inverted write: enabling the feature passes false, which disallows host storage.
        restrictionPolicy.allowUsbHostStorage(!enable);
    }
}
