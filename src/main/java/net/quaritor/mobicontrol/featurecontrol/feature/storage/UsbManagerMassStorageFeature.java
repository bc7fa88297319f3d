/*
 * Adds UsbManager control to the base mass-storage feature. setFeatureState also logs a device
 * event and, while the feature is on, registers the shared receiver for three USB actions as well
 * as the base media filter. isMassStorageActive also reports true when the mass_storage, mtp or
 * ptp USB function is on, so handlePolicyConflict clears the setting in those cases.
 * setUsbShareEnabled first runs the base storage-controller switch and then changes the current
 * USB function.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.storage;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Declares the two permissions this class uses: a system-level secure-settings write and USB
 * management for the UsbManager calls.
 */
@Permissions(value = { 
		@ApiSpec(name = "android.permission.WRITE_SECURE_SETTINGS", visibility = ApiVisibility.System, targetClass = Settings.Secure.class),
		@ApiSpec(name = "android.permission.MANAGE_USB", targetClass = UsbManager.class)
})
public abstract class UsbManagerMassStorageFeature extends BaseEnterprise22DisableUSBMassStorageFeature {

    // Obtained once from the system service in the constructor; a null value fails construction.
    private final UsbManager usbManager;

    /**
     * 
     * @param context {@link Context}
     * @param storage {@link SettingsStorage}
     * @param featureName {@link String}
     * @param sdCardManager {@link StorageController}
     * @param featureSettings {@link RepeatedCommandGuard}
     * @param logger {@link LogDispatcher}
     */
    @Inject
    public UsbManagerMassStorageFeature(Context context, SettingsStorage storage, String featureName, StorageController sdCardManager, RepeatedCommandGuard featureSettings,
            LogDispatcher logger) {
        super(context, storage, featureName, sdCardManager, featureSettings, logger);
        Preconditions.checkNotNull(sdCardManager, "sdCardManager parameter can't be null.");
        Preconditions.checkNotNull(context, "context parameter can't be null.");

        // The service lookup runs after super returns, so the base constructor has already created
        // the receiver and the registrar.
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Preconditions.checkNotNull(usbManager, "usbManager parameter can't be null.");
    }

    @Override
    protected void setFeatureState(boolean enable) throws FeatureException {

        // The base class registers its media filter when the feature is on, or unregisters the
        // receiver when it is off; this override adds nothing on the off path.
        super.setFeatureState(enable);

        // This event is logged in addition to the one the base class logs, with the same inverted
        // value.
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_40, "DisableMassStorage", !enable));

        if (isFeatureEnabled()) {

            // Passes the USB state and attach actions to the same receiver through
            // registerActions, so these broadcasts also reach handlePolicyConflict.
            registerActions("android.hardware.usb.action.USB_STATE", "android.hardware.usb.action.USB_DEVICE_ATTACHED",
                    "android.hardware.usb.action.USB_ACCESSORY_ATTACHED");
        }
    }

    @Override
    protected boolean isMassStorageActive() {
        // Checks are short-circuited in order. For example, if the controller reports not
        // connected but mtp is on, the result is true.
        return (super.isMassStorageActive() || usbManager.isFunctionEnabled("mass_storage")
                || usbManager.isFunctionEnabled("mtp") || usbManager.isFunctionEnabled("ptp"));
    }

    /**
     * Note: this implementation requires this permission:
     * <uses-permission android:name="android.permission.MANAGE_USB" />
     *
     * {@inheritDoc}
     */
    @Override
    protected void setUsbShareEnabled(final boolean enabled) {
    	// The storage controller switch runs first, and its failures are only logged, so the USB
    	// function change below always runs.
    	super.setUsbShareEnabled(enabled);
    	if(enabled) {
            usbManager.setCurrentFunction("mass_storage", true);
    	}
    	else {
            // Disabling switches the device to the accessory function rather than leaving one of
            // the storage-style functions active.
            usbManager.setCurrentFunction("accessory", true);
    	}
    }
}
