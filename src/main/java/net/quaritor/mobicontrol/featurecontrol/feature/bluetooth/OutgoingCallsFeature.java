/*
 * Keeps devices off the Bluetooth headset profile while the restriction flag is set. The
 * constructor posts the adapter lookup to the handler and asks the adapter for a headset profile
 * proxy. The service listener keeps that proxy and, if the flag is already set when it arrives,
 * disconnects the connected devices at once. apply compares the in-memory flag with the stored
 * setting and calls setFeatureState only on a change; turning the flag on disconnects current
 * headset connections, and each disconnect is logged and followed by a toast.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * This class disables only Bluetooth audio calls via the headset profile.
 */
@Permissions(value = {
        @ApiSpec(name = "android.permission.BLUETOOTH", visibility = ApiVisibility.System,
                targetClass = BluetoothAdapter.class),
        @ApiSpec(name = "android.permission.BLUETOOTH_ADMIN", visibility = ApiVisibility.System,
                targetClass = BluetoothAdapter.class) })
public class OutgoingCallsFeature extends BaseFeature {
    static final String TAG = OutgoingCallsFeature.class.getSimpleName();

    private final Context context;
    private final RepeatedCommandGuard toaster;
    // Written on the handler's thread; while it is null, setFeatureState and apply do nothing.
    volatile BluetoothAdapter adapterInstance;
    // Headset proxy set and cleared by serviceListener; null until the proxy connects and after it
    // disconnects.
    volatile BluetoothHeadset headset;
    // Restriction flag held only in memory; it starts false and is set only while an adapter
    // exists.
    private boolean enabled;

    @Inject
    public OutgoingCallsFeature(final Context context, final SettingsStorage settingsStorage,
            final RepeatedCommandGuard toaster,
            final Handler handler,
            final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableBTOutgoingCalls"), logger);
        this.context = context;
        this.toaster = toaster;

        handler.post(new Runnable() {
            @Override
            public void run() {
                adapterInstance = BluetoothAdapter.getDefaultAdapter();
                if (adapterInstance != null) {
                    adapterInstance.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
                }
            }
        });
    }

    final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(final int profile, final BluetoothProfile proxy) {

            // Callbacks for other profiles are ignored.
            if (profile == BluetoothProfile.HEADSET) {
                headset = (BluetoothHeadset) proxy;
                getLogger().debugf("[%s] Bluetooth Headset connected", TAG);

                // Covers a flag set before the proxy arrived, when setFeatureState found no
                // headset and disconnected nothing.
                if (isFeatureEnabled()) {
                    disconnectConnectedDevices();
                }
            }

        }

        @Override
        public void onServiceDisconnected(final int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                headset = null;
            }
        }
    };

    @Override
    public boolean isFeatureEnabled() {
        return enabled;
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        if (adapterInstance != null) {
            // Disconnects only when turning on and the adapter reports a connected headset
            // profile; turning off leaves existing connections alone.
            if (enabled && adapterInstance.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                disconnectConnectedDevices();
            }
            this.enabled = enabled;
        }
    }

    // Synchronized on the feature, so calls from serviceListener and from setFeatureState run one
    // at a time; a null headset or a null or empty device list does nothing.
    final synchronized void disconnectConnectedDevices() {
        if (headset != null) {
            final List<BluetoothDevice> connectedDevices = headset.getConnectedDevices();
            if (connectedDevices != null && !connectedDevices.isEmpty()) {
                for (final BluetoothDevice device : connectedDevices) {
                    disconnectDevice(device);
                }
            }
        }

    }

    @Override
    public void apply() throws FeatureException {
        if (adapterInstance != null) {
            // Example: flag false and setting true leads to setFeatureState(true); equal values
            // change and log nothing.
            final boolean shouldFeatureBeEnabled = shouldFeatureBeEnabled();
            if (isFeatureEnabled() != shouldFeatureBeEnabled) {
                getLogger().info("[DFC] applying " + getKeys() + " to " + shouldFeatureBeEnabled);
                setFeatureState(shouldFeatureBeEnabled);
                getLogger().debugf("[DFC] [%s][applied] - current state=%s", TAG, isFeatureEnabled());

            }
        }
    }

    @Override
    public String getToastMessage() {
        return context.getString(StringResourceIds.str_toast_disable_bt_audio_calls);
    }

    private void disconnectDevice(final BluetoothDevice device) {
        getLogger().infof("[%s] Disabling Bluetooth audio calls via %s due to server policy ..", TAG, device.getName());
        // One toast is sent per disconnected device, so two connected devices give two sends to
        // the guard.
        headset.disconnect(device);
        toaster.send(getToastMessage());
    }
}
