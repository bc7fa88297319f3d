/*
 * Disables Bluetooth PAN tethering. The adapter and a PAN profile proxy are obtained
 * asynchronously on the injected Handler, and the proxy's connect callback reapplies the policy if
 * it was switched on first. Switching the policy on turns PAN tethering off, disconnects PAN
 * devices and untethers a matching Bluetooth interface. Switching it off turns PAN tethering back
 * on when the proxy is available. Until the posted task has run and found an adapter,
 * setFeatureState only logs the event and changes nothing.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.tethering;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothPan;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Control for disabling Bluetooth tethering.
 */
@Permissions(
        {
                @ApiSpec(name = "android.permission.BLUETOOTH", visibility = ApiVisibility.System, targetClass = BluetoothAdapter.class),
                @ApiSpec(name = "android.permission.BLUETOOTH_ADMIN", visibility = ApiVisibility.System, targetClass = BluetoothAdapter.class),
        }
)
public class BluetoothTetheringControlFeature extends BaseTetheringControlFeature {

    static final String logTag = BluetoothTetheringControlFeature.class.getSimpleName();

    final ConnectivityManager connectivityManager;
    // Written on the Handler's thread and read from setFeatureState and the callbacks; volatile
    // makes that write visible across threads. Stays null on devices without an adapter.
    volatile BluetoothAdapter bluetoothAdapter;
    // Null until the PAN proxy connects, and null again after it disconnects. restoreTethering and
    // removeTetherInterface skip the PAN calls while it is null.
    volatile BluetoothPan bluetoothPan;

    @Inject
    public BluetoothTetheringControlFeature(final Context context,
                                            final SettingsStorage settingsStorage,
                                            final Handler handler,
                                            final LogDispatcher logger) {
        super(context, settingsStorage, "DisableBTTethering",
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), logger);
        this.connectivityManager = getConnectivityManager();
        Preconditions.checkNotNull(connectivityManager, "connectivityManager parameter can't be null.");

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Getting the adapter is deferred to the handler, so bluetoothAdapter stays null
                // for a while after construction.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.getProfileProxy(getContext(), serviceListener, BluetoothProfile.PAN);
                }
            }
        });
    }

    final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
            if (profile == BluetoothProfile.PAN) {
                bluetoothPan = ((BluetoothPan) proxy);
                getLogger().debugf("[%s] Bluetooth PAN connected", logTag);

                // Catches up a policy that was switched on before the proxy existed, when the
                // earlier removal could not call setBluetoothTethering(false).
                if (isFeatureEnabled() && connectivityManager.isTetheringSupported()) {
                    try {
                        removeTetherInterface();
                    } catch (final FeatureException e) {
                        getLogger().errorWithCause("Exception", e);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(final int profile) {
            if (profile == BluetoothProfile.PAN) {
                bluetoothPan = null;
            }
        }
    };

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_40, "DisableBTTethering", !enable));
        // Without an adapter the base state change is skipped entirely: featureEnabled keeps its
        // value and no receiver is registered, although the event is still logged.
        if (bluetoothAdapter != null) {
            super.setFeatureState(enable);
        }
    }

    @Override
    protected void handleConflictIntent(final Context context, final Intent intent) throws FeatureException {
        if (intent.getAction().equals(ConnectivityManager.ACTION_TETHER_STATE_CHANGED)) {
            removeTetherInterface();
        }
    }

    @Override
    protected void restoreTethering() {
        // Restoring needs both a connected PAN proxy and a tetherable state; otherwise it is
        // skipped without a log entry.
        if (bluetoothPan == null || !isTetherable()) {
            return;
        }

        getLogger().debugf("[%s] Restoring Bluetooth PAN function ..", logTag);
        bluetoothPan.setBluetoothTethering(true);
    }

    @Override
    protected void removeTetherInterface() throws FeatureException {
        // Requires a non-null bluetoothAdapter, because isTetherable dereferences it. Every caller
        // runs only after the adapter was found: setFeatureState checks it, the proxy is obtained
        // from it, and the receiver is registered only through setFeatureState.
        if (isTetherable()) {
            // In order to disable Bluetooth tethering, we have to disconnect any existing
            // bluetooth connections if tethering turned on and turn bluetooth tethering off.
            if (bluetoothPan != null) {
                getLogger().infof("[%s] Disabling Bluetooth tethering due to server policy ..", logTag);
                bluetoothPan.setBluetoothTethering(false);
                disconnectDevices(bluetoothPan);
            }

            // Base untethering runs only if a Bluetooth interface is still listed as tethered
            // after PAN tethering was turned off.
            if (isInterfaceTethered()) {
                super.removeTetherInterface();
            }
        } else {
            getLogger().errorf("[%s] Bluetooth is not tetherable ..", logTag);
        }
    }

    @Override
    protected boolean isTetherable() {
        final Optional<String[]> raw_regexs = getTetherableRegexs();
        // True only while Bluetooth is on and the platform reports at least one Bluetooth tether
        // pattern. A null adapter throws here.
        return bluetoothAdapter.isEnabled() && raw_regexs.isPresent() && raw_regexs.get().length > 0;
    }

    @Override
    protected boolean isInterfaceTethered() {
        boolean isTethered = false;
        if (isTetherable()) {
            // get() is reached only after isTetherable has confirmed that the patterns are present
            // and non-empty.
            final String iface = findMatchingInterface(connectivityManager.getTetheredIfaces(), getTetherableRegexs().get());
            isTethered = iface != null && !iface.isEmpty();
        }
        return isTethered;
    }

    @Override
    protected Optional<String[]> getTetherableRegexs() {
        return Optional.fromNullable(connectivityManager.getTetherableBluetoothRegexs());
    }

    private static void disconnectDevices(final BluetoothPan bluetoothPan) {
        // Devices are disconnected only while isTetheringOn reports true. A null or empty device
        // list does nothing.
        if (bluetoothPan != null && bluetoothPan.isTetheringOn()) {
            final List<BluetoothDevice> connected = bluetoothPan.getConnectedDevices();
            if (connected != null && !connected.isEmpty()) {
                for (BluetoothDevice device : connected) {
                    bluetoothPan.disconnect(device);
                }
            }
        }
    }

}
