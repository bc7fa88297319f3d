/*
 * Narrows the pairing restriction of the base class to Bluetooth devices whose major class matches
 * one of three computer class constants, stored under the key DisableBTDesktopConnectivity.
 * Turning the restriction on first drops the bonds of already paired matching devices. It then
 * logs the change and lets the base class register its pairing and bond-state receiver. That
 * receiver calls back into the two overridden handlers, which apply the same class filter before
 * cancelling the pairing or undoing the bond and sending the toast. Devices of any other class get
 * no action from these handlers.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DesktopConnectivityFeature extends PairingFeature {
    /**
     * Setting key passed to the base constructor, so this restriction is stored under its own key
     * and named in the log event of setFeatureState.
     */
    public static final String DISABLE_KEY2 = "DisableBTDesktopConnectivity";
    private static final String TAG = DesktopConnectivityFeature.class.getSimpleName();

    @Inject
    public DesktopConnectivityFeature(final Context context, final SettingsStorage settingsStorage,
                                      final RepeatedCommandGuard toaster, final Handler handler,
                                      final LogDispatcher logger) {
        super(context, settingsStorage, DISABLE_KEY2, toaster, handler, logger);
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // Bonds are cleared only when the restriction is turned on and the adapter lookup posted
        // by the base constructor has already produced an adapter; turning it off leaves existing
        // bonds in place.
        if (getAdapter() != null && enabled) {
            final List<BluetoothDevice> pairedDesktops = getBondedRestrictedDevices();

            if (pairedDesktops != null && !pairedDesktops.isEmpty()) {
                for (final BluetoothDevice device : pairedDesktops) {
                    // Removes each matching bond at once; pairing attempts after this point reach
                    // the receiver that the super call below registers.
                    device.removeBond();
                }
            }
        }

        // The event carries the inverse of the flag, e.g. enabled=true is registered as false; the
        // base call then registers its own event under DisableBTPairing.
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, DISABLE_KEY2, !enabled));
        // Stores the flag and registers or unregisters the receiver; with no adapter yet, the base
        // call changes neither.
        super.setFeatureState(enabled);
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_bt_desktop_connectivity);
    }

    @Override
    protected void handleRestrictionAtRequest(final Intent intent) {
        // Expects the broadcast to carry EXTRA_DEVICE, since the device's class is read straight
        // away for the log line and the filter.
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        getLogger().debugf("[%s] handleFeatureRestrictionAtRequest, major COD=%s", TAG, device.getBluetoothClass().getMajorDeviceClass());

        // Same three-constant test as getBondedRestrictedDevices; a request from a device of any
        // other class is not cancelled here.
        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.COMPUTER_DESKTOP
                || device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.COMPUTER_LAPTOP
                || device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER) {
            getLogger().debugf("[%s] Disabling Bluetooth pairing request with %s due to server policy", TAG,
                    device.getName());
            // Cancels now and, through scheduleBondRemoval, checks again after 3 s and removes the
            // bond if it completed anyway.
            cancelPairing(device);
            scheduleBondRemoval(device);
            getToaster().send(getToastMessage());
        }
    }

    @Override
    protected void handleRestrictionAtBond(final Intent intent) {
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        getLogger().debugf("[%s] handleFeatureRestrictionAtBond, major COD=%s", TAG, device.getBluetoothClass().getMajorDeviceClass());

        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.COMPUTER_DESKTOP
                || device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.COMPUTER_LAPTOP
                || device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER) {
            // Missing state extras default to ERROR, which matches no transition in
            // handleBondStateChange, so only the log line and the toast remain.
            final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                    BluetoothDevice.ERROR);
            getLogger().debugf("[%s] Disabling Bluetooth bonding with %s due to server policy", TAG,
                    device.getName());
            handleBondStateChange(device, bondState, previousBondState);
            getToaster().send(getToastMessage());
        }
    }

    /**
     * Filters the adapter's bonded set down to computer-class devices and returns an empty list,
     * not null, when none match; it needs a non-null adapter, which setFeatureState checks before
     * calling.
     */
    private List<BluetoothDevice> getBondedRestrictedDevices() {
        final List<BluetoothDevice> result = new LinkedList<BluetoothDevice>();
        final Set<BluetoothDevice> bondedDevices = getAdapter().getBondedDevices();
        for (final BluetoothDevice device : bondedDevices) {
            final int majorDclass = device.getBluetoothClass().getMajorDeviceClass();

            if (majorDclass == BluetoothClass.Device.COMPUTER_DESKTOP
                    || majorDclass == BluetoothClass.Device.COMPUTER_LAPTOP
                    || majorDclass == BluetoothClass.Device.Major.COMPUTER) {
                result.add(device);
            }
        }
        return result;
    }
}
