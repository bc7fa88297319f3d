/*
 * Keeps NFC switched off while the feature is enabled. When the feature is lifted, NFC is switched
 * back on only if it was on when the restriction began. setFeatureState records the adapter's
 * prior state in wasNfcEnabled, turns NFC and NDEF push off through applyNfcState, and registers a
 * receiver for adapter state changes. That receiver shows a toast and turns NFC off again whenever
 * it comes on. applyNfcState also writes a beam_state value into the default shared preferences
 * before toggling the adapter.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.annotation.ApiSpec;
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

/**
 * Declares the NFC permission that the NfcAdapter calls below need.
 */
@ApiSpec(name = "android.permission.NFC", targetClass = NfcAdapter.class)
public class DisableNfcFeature extends BaseFeature {

    static final String TAG = DisableNfcFeature.class.getSimpleName();

    private final BroadcastRegistrar receiverRegistrar;

    /**
     * beam state value stored when NFC is turned on
     */
    private static final int BEAM_STATE_ON = 5249;

    /**
     * beam state value stored when NFC is turned off
     */
    private static final int BEAM_STATE_OFF = 0;

    /**
     * Set only when enabling and kept after disabling, so the restore step always uses the state
     * captured at the last enable.
     */
    private boolean wasNfcEnabled;
    private boolean featureEnabled;
    private final Context context;
    /**
     * Obtained once in the constructor; it is null on devices without an NFC adapter.
     */
    private final NfcAdapter nfcAdapter;
    final RepeatedCommandGuard toastNotifier;

    @Inject
    public DisableNfcFeature(@NotNull final Context context, @NotNull final SettingsStorage settings, @NotNull final RepeatedCommandGuard toastNotifier, @NotNull final LogDispatcher logger) {
        super(settings, createKey("DisableNFC"), logger);

        this.toastNotifier = toastNotifier;
        this.context = context;
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        this.receiverRegistrar = new BroadcastRegistrar(context);
    }

    @Override
    public String getToastMessage() {
        return context.getString(StringResourceIds.str_toast_disable_nfc);
    }

    @Override
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    protected void registerActions(@NotNull final String... actions) {
        receiverRegistrar.register(receiver, actions);
    }

    protected void unregisterActions() {
        receiverRegistrar.unregister();
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Without an adapter, only enabling fails. Disabling returns without touching
        // featureEnabled or the receiver.
        if (nfcAdapter == null) {
            if(enabled) {
                getLogger().errorf("[%s] NFC not supported on device", TAG);
                throw new FeatureException("NFC not supported on device");
            }
        } else {
            // remembering current state
            if (enabled) {
                // Example: if NFC is on at enable time, wasNfcEnabled becomes true and NFC is
                // turned off, and a later disable finds it off and turns it back on. If NFC was
                // off at enable time, disabling leaves it off.
                wasNfcEnabled = nfcAdapter.isEnabled();

                if(wasNfcEnabled) {
                    getLogger().infof("[%s] Disabling NFC due to server policy..", TAG);
                    applyNfcState(false);
                }
            }

            featureEnabled = enabled;

            getLogger().debugf("[%s] Updated feature restriction state to %s", TAG, featureEnabled);

            // restoring state if policy is lifted
            if (!enabled && wasNfcEnabled && !nfcAdapter.isEnabled()) {
                getLogger().infof("[%s] Enabling NFC as policy is lifted ..", TAG);
                applyNfcState(true);
            }

            // The receiver is registered or removed to match the stored flag. The receiver also
            // checks the flag itself, so a broadcast delivered after disabling does nothing.
            if(isFeatureEnabled()) {
                registerActions(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            } else {
                unregisterActions();
            }
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isFeatureEnabled()) {
                String action = intent.getAction();

                if(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(action)) {
                    // A missing state extra defaults to STATE_ON, so such a broadcast is treated
                    // as NFC coming on.
                    int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON);

                    // STATE_ON and STATE_TURNING_ON both trigger the toast and the switch-off; the
                    // off and turning-off states are ignored.
                    switch (state) {
                        case NfcAdapter.STATE_ON:
                        case NfcAdapter.STATE_TURNING_ON:
                            toastNotifier.send(context.getString(StringResourceIds.str_toast_disable_nfc));
                            applyNfcState(false);
                        default:
                            // no action
                    }
                }
            }
        }
    };

    @Override
    public void rollback() throws FeatureException {
        unregisterActions();
        super.rollback();
    }

    /**
     * Acts only when the adapter's current state differs from the requested one, so a second
     * identical call changes nothing, although a LogEvent is registered on every call. When
     * enabling, NFC comes on before NDEF push; when disabling, NDEF push goes off before NFC.
     */
    synchronized void applyNfcState(boolean enabled) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();

        // log it
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_40, "DisableNFC", enabled));

        // Each branch saves beam_state with commit, which writes synchronously before the adapter
        // is toggled.
        if (enabled) {
            // NFC is currently turned off
            if (!nfcAdapter.isEnabled()) {
                // saving beam state
                editor.putInt("beam_state", BEAM_STATE_ON).commit();
                // enabling NFC
                nfcAdapter.enable();
                // enabling beam
                nfcAdapter.enableNdefPush();
            }
        } else {
            // NFC is currently turned on
            if (nfcAdapter.isEnabled()) {
                // saving beam state
                editor.putInt("beam_state", BEAM_STATE_OFF).commit();
                // disabling beam
                nfcAdapter.disableNdefPush();
                // disabling NFC
                nfcAdapter.disable();
            }
        }
    }
}
