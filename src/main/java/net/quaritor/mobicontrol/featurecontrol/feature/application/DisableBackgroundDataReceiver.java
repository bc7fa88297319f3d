/*
 * Reacts to background-data and connectivity broadcasts by asking the owning feature to reapply
 * its background restriction.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

class DisableBackgroundDataReceiver extends BroadcastReceiverWrapper {
    final DisableBackgroundDataFeature feature;

    DisableBackgroundDataReceiver(final DisableBackgroundDataFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onProcess(final Context context, final Intent intent) {
        // Any of three actions triggers the reapply; the feature's enabled state is not checked
        // here, so that decision rests with applyBackgroundRestriction.
        if (intent.getAction().equals("com.android.server.action.ACTION_ALLOW_BACKGROUND")
                || intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                || intent.getAction().equals(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED)) {
            feature.getLogger().debugf("[%s][onReceive] Intent=%s", "Enterprise40DisableBackgroundDataFeature",
                    intent);
            try {
                // A FeatureException is logged and swallowed so one failed reapply does not escape
                // the broadcast callback.
                feature.applyBackgroundRestriction(false);
            } catch (FeatureException e) {
                feature.getLogger().errorWithCause("[Enterprise40DisableBackgroundDataFeature][onReceive] restriction failed", e);
            }
        }

    }

}
