/*
 * Bluetooth policy that keeps its own DeviceStateChecks and reacts both to server requests and to
 * adapter state broadcasts. setFeatureEnabled stores the request and turns the adapter off when
 * blocking. The receiver registered in the constructor catches the adapter being turned back on
 * while blocked and posts a disable and toast to the handler's thread. With no adapter, the
 * receiver is never registered and every request fails.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Bluetooth policy: blocking switches the adapter off, and while blocked an adapter turned on
 * again is switched off with a toast.
 */
public class BluetoothPolicy implements FeaturePolicy {
    private final DeviceStateChecks policyState = new DeviceStateChecks(PolicyParam.POLICY_PARAM_BLUETOOTH);
    private final Context context;
    private final LogDispatcher logger;
    private final Handler handler;
    private final RepeatedCommandGuard repeatedCommandGuard;
    private final BluetoothAdapter adapter;

    /**
     * Reads the state extra with ERROR as default, so a broadcast without it matches neither
     * on-state and is ignored.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (!policyState.isRequestedState()
                    && (state == BluetoothAdapter.STATE_TURNING_ON || state == BluetoothAdapter.STATE_ON)) {
                // The work moves to the handler's thread; the disable result is not checked and
                // the toast goes out either way.
                BluetoothPolicy.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.disable();
                        repeatedCommandGuard.send(BluetoothPolicy.this.context.getString(StringResourceIds.str_toast_disable_bt));
                    }
                });
            }
        }
    };

    public BluetoothPolicy(@NotNull final Context context,
                           @NotNull final LogDispatcher logger,
                           @NotNull final Handler handler,
                           @NotNull final RepeatedCommandGuard repeatedCommandGuard) {
        this.context = context;
        this.logger = logger;
        this.handler = handler;
        this.repeatedCommandGuard = repeatedCommandGuard;
        // Resolved once; null means the device has no Bluetooth.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        // The receiver is registered only with an adapter, since its posted work calls disable on
        // the adapter.
        if (adapter != null) {
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    @Override
    public PolicyParam getPolicyParam() {
        return policyState.getParam();
    }

    @Override
    public void setFeatureEnabled(final boolean enabled) throws FeatureException {
        // Checked before storing, so an unsupported device keeps its previous requested state.
        if (adapter == null) {
            throw new FeatureException("Bluetooth is not supported on this device");
        }
        synchronized (policyState.getLock()) {
            policyState.setRequestedState(enabled);
            // Allowing never switches the adapter on.
            if (!enabled && adapter.isEnabled()) {
                logger.debugf("[%s] switching Bluetooth off", getClass().getSimpleName());
                // A refused disable throws after the requested state is already stored as blocked,
                // and actualState is then not updated.
                if (!adapter.disable()) {
                    throw new FeatureException("Unable to switch Bluetooth off");
                }
            }
            // actualState is read back from the adapter.
            policyState.setActualState(adapter.isEnabled());
        }
    }

    @Override
    public boolean isFeatureEnabled() {
        return policyState.isRequestedState();
    }
}
