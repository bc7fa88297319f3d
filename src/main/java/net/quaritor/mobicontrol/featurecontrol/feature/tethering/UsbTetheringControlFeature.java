/*
 * Disables USB tethering by turning it off in ConnectivityManager and switching the USB function
 * to accessory mode, then untethering any USB interface that is still tethered. When the policy is
 * switched off, it moves the USB function back to MTP. It does so only if the function is in
 * accessory mode and the stored DisableMassStorage value does not read true. While the policy is
 * on, it listens for USB attach, USB state and tether-change broadcasts and repeats the removal on
 * each one.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.tethering;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Control for disabling USB tethering.
 */
@ApiSpec(
        name = "android.permission.MANAGE_USB",
        targetClass = UsbManager.class
)
public class UsbTetheringControlFeature extends BaseTetheringControlFeature {

    private static final String featureName = "DisableUSBTethering";
    private static final String logTag = UsbTetheringControlFeature.class.getSimpleName();
    private final ConnectivityManager connectivityManager;
    private final UsbManager usbManager;

    @Inject
    public UsbTetheringControlFeature(final Context context,
                                      final SettingsStorage settingsStorage,
                                      final LogDispatcher logger) {
        super(context, settingsStorage, featureName,
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), logger);
        this.connectivityManager = getConnectivityManager();
        Preconditions.checkNotNull(connectivityManager, "connectivityManager parameter can't be null.");

        // Checked for null here, so later methods call usbManager without guards.
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Preconditions.checkNotNull(usbManager, "usbManager parameter can't be null.");
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // The base call performs the removal or the restore and registers or unregisters the
        // tether-change receiver. This method then adds the USB actions.
        super.setFeatureState(enable);

        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_40, featureName, !enable));
        // The USB actions are registered only when the device reports USB tether patterns.
        // Otherwise the receiver is unregistered even though the policy flag is on.
        if (isFeatureEnabled() && isTetherable()) {
            registerActions(UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_ACCESSORY_ATTACHED, UsbManager.ACTION_USB_STATE);
        } else {
            unregisterReceiver();
        }
    }

    @Override
    protected void handleConflictIntent(final Context context, final Intent intent) throws FeatureException {
        // Each of the four registered actions triggers the same removal; any other action is
        // ignored.
        if (!intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                && !intent.getAction().equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
                && !intent.getAction().equals(UsbManager.ACTION_USB_STATE)
                && !intent.getAction().equals(ConnectivityManager.ACTION_TETHER_STATE_CHANGED)) {
            return;
        }

        removeTetherInterface();
    }

    @Override
    protected void restoreTethering() {
        if (!isTetherable()) {
            return;
        }

        // An absent value reads as false, so MTP is restored unless the mass storage policy is
        // recorded as applied.
        final boolean isMassStoragePolicyApplied = getSettingsStorage().getValue(StorageKey.create("DeviceFeature", "DisableMassStorage")).getBoolean()
                .or(false);
        getLogger().debugf("[%s] Restoring USB function (if any required), isMassStoragePolicyApplied=%s ..",
                logTag, isMassStoragePolicyApplied);

        // Revert to 'MTP' mode only when the mass storage policy is not applied and the
        // current USB mode is accessory mode
        if (!isMassStoragePolicyApplied && usbManager.isFunctionEnabled(UsbManager.USB_FUNCTION_ACCESSORY)) {
            // Only accessory mode is undone, so any other current USB function is left as it is.
            usbManager.setCurrentFunction(UsbManager.USB_FUNCTION_MTP, true);
            getLogger().debugf("[%s] Restored USB function to MTP", logTag);
        }
    }

    @Override
    protected void removeTetherInterface() throws FeatureException {
        if (!isTetherable()) {
            getLogger().errorf("[%s] USB is not tetherable ..", logTag);
            return;
        }

        // isInterfaceTethered is evaluated here, before tethering is turned off, so the log shows
        // the state before removal.
        getLogger().infof("[%s] Disabling USB tethering due to server policy, " +
                "isInterfaceCurrentlyTethered=%s ..", logTag, isInterfaceTethered());

        // Disable USB tethering
        connectivityManager.setUsbTethering(false);

        // Set USB function mode to 'ACCESSORY'
        usbManager.setCurrentFunction(UsbManager.USB_FUNCTION_ACCESSORY, false);

        getLogger().debugf("[%s] USB function set to accessory mode", logTag);

        // Checked again after the changes above. The base untethers the first matching interface
        // only if one is still listed.
        if (isInterfaceTethered()) {
            super.removeTetherInterface();
        }
    }

    @Override
    protected boolean isTetherable() {
        final Optional<String[]> raw_regexs = getTetherableRegexs();
        // Unlike the Bluetooth variant, no hardware state is checked: the device only needs to
        // report at least one USB tether pattern.
        return raw_regexs.isPresent() && raw_regexs.get().length > 0;
    }

    @Override
    protected boolean isInterfaceTethered() {
        boolean isTethered = false;

        if (isTetherable()) {
            final Optional<String[]> raw_regexs = getTetherableRegexs();
            final String iface = findMatchingInterface(connectivityManager.getTetheredIfaces(), raw_regexs.get());
            isTethered = iface != null && !iface.isEmpty();
        }
        return isTethered;
    }

    @Override
    protected Optional<String[]> getTetherableRegexs() {
        return Optional.fromNullable(connectivityManager.getTetherableUsbRegexs());
    }

}
