/*
 * Forces NFC back off whenever the adapter starts or finishes turning on while the owning feature
 * is enabled, then tells the user with a toast.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;

class DisableNfcReceiver extends BroadcastReceiverWrapper {
    final DisableNfcFeature feature;

    DisableNfcReceiver(final DisableNfcFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onProcess(final Context context, final Intent intent) {
        if (intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
            // A missing extra yields -1, which matches neither on-state, so such broadcasts are
            // ignored.
            final int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1);
            if (feature.isFeatureEnabled() && (state == NfcAdapter.STATE_TURNING_ON || state == NfcAdapter.STATE_ON)) {
                feature.applyNfcState(false);

                feature.getLogger()
                        .debugf("[%s] Nfc policy conflict detected {state=%s}, disabled Nfc ..",
                                DisableNfcFeature.TAG,
                                NfcAdapter.STATE_TURNING_ON);
                // The toast goes through the feature's notifier after NFC has already been
                // switched off.
                feature.toastNotifier.send(feature.getToastMessage());
            }
        }
    }
}
