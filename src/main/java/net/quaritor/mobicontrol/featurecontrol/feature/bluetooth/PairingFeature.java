/*
 * Blocks Bluetooth pairing while its restriction flag is set, and serves as the base for narrower
 * pairing restrictions that pass their own setting key. The constructor posts the adapter lookup
 * to the handler. setFeatureState stores the flag only once an adapter exists, then registers or
 * unregisters a receiver for pairing requests and bond state changes. That receiver forwards each
 * broadcast to handleRestrictionAtRequest or handleRestrictionAtBond, but only while the flag is
 * set. The handlers cancel the pairing or remove the bond, schedule a second bond check 3 s later
 * and send a toast, and rollback unregisters the receiver before the base rollback.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

@Permissions(value = {
        @ApiSpec(name = "android.permission.BLUETOOTH", visibility = ApiVisibility.Public,
                targetClass = BluetoothAdapter.class),
        @ApiSpec(name = "android.permission.BLUETOOTH_ADMIN", visibility = ApiVisibility.Public,
                targetClass = BluetoothAdapter.class)})
public class PairingFeature extends BaseFeature {
    private static final String TAG = "Enterprise22DisableBtPairingFeature";
    public static final String DISABLE_KEY = "DisableBTPairing";

    // Delay before the one-off bond check in scheduleBondRemoval.
    private static final int PAIRING_DELAY_MS = 3000;

    private final RepeatedCommandGuard toaster;
    private final BroadcastRegistrar receiverRegistry;
    private final Context context;
    // Routes pairing and bonding broadcasts to the restriction handlers
    private final BroadcastReceiver pairingReceiver = new PairingReceiver(this);

    // Written on the handler's thread; setFeatureState changes nothing while it is null.
    volatile BluetoothAdapter adapterInstance;
    // Restriction flag held only in memory; it starts false.
    private boolean enabled;

    // Shared constructor; disableKey selects the setting key, e.g. DisableBTPairing for this class
    // or DisableBTDesktopConnectivity for the desktop variant.
    protected PairingFeature(@NotNull final Context context, @NotNull final SettingsStorage settingsStorage,
                             @NotNull final String disableKey, @NotNull final RepeatedCommandGuard toaster,
                             @NotNull final Handler handler,
                             @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(disableKey), logger);
        Preconditions.checkNotNull(toaster, "toaster parameter can't be null.");
        this.toaster = toaster;
        this.context = context;
        this.receiverRegistry = new BroadcastRegistrar(context);

        handler.post(new Runnable() {
            @Override
            public void run() {
                adapterInstance = BluetoothAdapter.getDefaultAdapter();
            }
        });
    }

    @Inject
    public PairingFeature(final Context context, final SettingsStorage settingsStorage,
                          final RepeatedCommandGuard toaster, final Handler handler,
                          final LogDispatcher logger) {
        this(context, settingsStorage, DISABLE_KEY, toaster, handler, logger);
    }

    protected BluetoothAdapter getAdapter() {
        return adapterInstance;
    }

    protected RepeatedCommandGuard getToaster() {
        return toaster;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_bt_pairing);
    }

    protected void registerActions(@NotNull final String... actions) {
        receiverRegistry.register(pairingReceiver, actions);
    }

    protected void unregisterPairingActions() {
        receiverRegistry.unregister();
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // Registered under DisableBTPairing for every caller, subclasses included, and before the
        // adapter check, so the event is logged even when the flag cannot be stored yet.
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, DISABLE_KEY, !enabled));
        // With no adapter yet, the flag keeps its old value and the receiver is left as it was.
        if (getAdapter() != null) {
            this.enabled = enabled;
            getLogger().debugf("[%s] Updated feature restriction state to %s", TAG, this.enabled);

            // Registers for exactly the two actions PairingReceiver dispatches on; turning the
            // flag off removes the receiver again.
            if (isFeatureEnabled()) {
                registerActions(BluetoothDevice.ACTION_PAIRING_REQUEST, BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            } else {
                unregisterPairingActions();
            }
        }
    }

    @Override
    public boolean isFeatureEnabled() {
        return enabled;
    }

    // Cancels the bond process and rejects the confirmation. A null
    // device is ignored.
    protected static void cancelPairing(final BluetoothDevice device) {
        if (device != null) {
            device.cancelBondProcess();
            device.setPairingConfirmation(false);
        }
    }

    // Handles two transitions: bonding to bonded removes the bond now and checks again after 3 s;
    // none to bonding cancels the pairing and schedules the same check. Any other pair, including
    // ERROR defaults from missing extras, is ignored.
    protected static void handleBondStateChange(final BluetoothDevice device, final int bondState,
                                                final int previousBondState) {
        if (previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_BONDED) {
            device.removeBond();
            scheduleBondRemoval(device);
        } else if (previousBondState == BluetoothDevice.BOND_NONE && bondState == BluetoothDevice.BOND_BONDING) {
            cancelPairing(device);
            scheduleBondRemoval(device);
        }
    }

    // Needs EXTRA_DEVICE in the intent, since the device name is read for the log before
    // cancelPairing's null check.
    protected void handleRestrictionAtRequest(final Intent intent) {
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        getLogger().debugf("[%s] Disabling Bluetooth pairing request with %s due to server policy", TAG, device.getName());
        cancelPairing(device);
        scheduleBondRemoval(device);
        getToaster().send(getToastMessage());
    }

    protected void handleRestrictionAtBond(final Intent intent) {
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Missing state extras default to ERROR, which handleBondStateChange ignores; the toast is
        // still sent.
        final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
        getLogger().debugf("[%s] Disabling Bluetooth bonding with %s due to server policy", TAG, device.getName());
        handleBondStateChange(device, bondState, previousBondState);
        getToaster().send(getToastMessage());
    }

    // Each call creates a new Timer. Its single check runs after 3 s and removes the bond only if
    // the device is bonded.
    protected static void scheduleBondRemoval(final BluetoothDevice device) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (device != null) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        device.removeBond();
                    }
                }
            }
        }, PAIRING_DELAY_MS);
    }

    @Override
    public void rollback() throws FeatureException {
        unregisterPairingActions();
        super.rollback();
    }

    // Holds the feature it forwards to; the feature creates it in a field initializer, passing
    // itself.
    static class PairingReceiver extends BroadcastReceiverWrapper {
        final PairingFeature pairingFeature;

        PairingReceiver(PairingFeature pairingfeature) {
            this.pairingFeature = pairingfeature;
        }

        @Override
        public void onProcess(Context context, Intent intent) {
            // The literal strings equal the values of BluetoothDevice.ACTION_BOND_STATE_CHANGED
            // and ACTION_PAIRING_REQUEST, the actions registered in setFeatureState.
            if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
                this.pairingFeature.getLogger().debugf("[%s] @pairingBroadcastReceiver, intent=%s", "Enterprise22DisableBtPairingFeature", intent);
                // Broadcasts are logged even while the flag is off, but handled only while it is
                // on.
                if (this.pairingFeature.isFeatureEnabled()) {
                    this.pairingFeature.handleRestrictionAtBond(intent);
                }
            } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(intent.getAction())) {
                this.pairingFeature.getLogger().debugf("[%s] @pairingBroadcastReceiver, intent=%s", "Enterprise22DisableBtPairingFeature", intent);
                if (this.pairingFeature.isFeatureEnabled()) {
                    this.pairingFeature.handleRestrictionAtRequest(intent);
                }
            }
        }
    }
}
