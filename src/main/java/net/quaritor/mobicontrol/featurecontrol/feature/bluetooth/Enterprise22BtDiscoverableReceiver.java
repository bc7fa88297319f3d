/*
 * Reacts to discoverable requests and scan-mode changes by bringing the Bluetooth adapter back in
 * line with the DiscoverableModeFeature's mode. Nothing is done in DISCOVERABLE_ALWAYS. In
 * DISCOVERABLE_DISABLED a discoverable scan mode is dropped to connectable only. In
 * DISCOVERABLE_LIMITED, an event with a zero duration is replaced by the feature's discoverable
 * timeout. Each enforcement also sends the feature's disable toast.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.time.Duration;

import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Broadcast receiver to handle discovery intents on Enterprise 2.2 device.
 */
public final class Enterprise22BtDiscoverableReceiver extends BroadcastReceiver {
    private static final String TAG = Enterprise22BtDiscoverableReceiver.class.getSimpleName();

    private final DiscoverableModeFeature btDiscoverableFeature;

    public Enterprise22BtDiscoverableReceiver(final DiscoverableModeFeature btDiscoverableFeature) {
        Preconditions.checkNotNull(btDiscoverableFeature, "btDiscoverableFeature parameter can't be null.");
        this.btDiscoverableFeature = btDiscoverableFeature;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Returning here keeps the checkArgument in handleDiscoveryPolicyRestriction from failing
        // in DISCOVERABLE_ALWAYS.
        if (btDiscoverableFeature.getMode() == DiscoverableMode.DISCOVERABLE_ALWAYS) {
            return;
        }

        if ("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE".equals(intent.getAction())) {
            // A missing duration extra falls back to 0, so in limited mode it is handled like an
            // unlimited request. The scan mode is read from the adapter, not from the intent.
            final int duration = intent.getIntExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 0);
            btDiscoverableFeature.getLogger().debugf("[%s] handleDiscoveryIntent, intent=%s, duration=%s", TAG, intent, duration);
            handleDiscoveryPolicyRestriction(duration, btDiscoverableFeature.getAdapter().getScanMode());

        } else if ("android.bluetooth.adapter.action.SCAN_MODE_CHANGED".equals(intent.getAction())) {

            // Missing extras read as SCAN_MODE_NONE. In disabled mode that triggers nothing.
            final int cur = intent.getIntExtra("android.bluetooth.adapter.extra.SCAN_MODE", BluetoothAdapter.SCAN_MODE_NONE);
            final int old = intent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_SCAN_MODE", BluetoothAdapter.SCAN_MODE_NONE);
            btDiscoverableFeature.getLogger().debugf("[%s] handleDiscoveryIntent, intent=%s, cur=%s, old=%s", TAG, intent, cur, old);
            // The duration comes from DiscoverableModeFeature.getTimeoutSeconds on the adapter,
            // not from the intent.
            handleDiscoveryPolicyRestriction(DiscoverableModeFeature.getTimeoutSeconds(btDiscoverableFeature.getAdapter(), 0), cur);
        }
    }

    private void handleDiscoveryPolicyRestriction(final int duration, final int scanMode) {
        // getMode is read again here, so a mode switched to DISCOVERABLE_ALWAYS after onReceive's
        // check makes this precondition fail.
        Preconditions.checkArgument(btDiscoverableFeature.getMode() != DiscoverableMode.DISCOVERABLE_ALWAYS, "Feature cannot be discoverable always");

        if (btDiscoverableFeature.getMode() == DiscoverableMode.DISCOVERABLE_DISABLED && scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            // we do not want to be discoverable & disabled.
            // fall back to scan mode 21 (connectable only)
            enforceDisabledFeature();
        } else if (duration == 0 && btDiscoverableFeature.getMode() == DiscoverableMode.DISCOVERABLE_LIMITED) {
            // a duration of 0 means discoverable without a time limit, which limited mode does not allow
            enforceLimitedFeature(scanMode);
        }
    }

    private void enforceLimitedFeature(final int scanMode) {
        // leave discoverable scan mode 23 for 21, or only restore the discoverable timeout
        if (scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            // Dropping to connectable only also passes the feature's discoverable timeout along.
            // In any other scan mode, the mode stays as it is and only the adapter timeout is set
            // to that many seconds.
            btDiscoverableFeature.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE, btDiscoverableFeature.getDiscoverableTimeout());
        } else {
            btDiscoverableFeature.getAdapter().setDiscoverableTimeout(Duration.ofSeconds(btDiscoverableFeature.getDiscoverableTimeout()));
        }
        btDiscoverableFeature.getToaster().send(btDiscoverableFeature.getDisableToastMessage());

    }

    private void enforceDisabledFeature() {
        // The toast is sent only after the scan mode has been changed.
        btDiscoverableFeature.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE, -1);
        btDiscoverableFeature.getToaster().send(btDiscoverableFeature.getDisableToastMessage());
    }
}
