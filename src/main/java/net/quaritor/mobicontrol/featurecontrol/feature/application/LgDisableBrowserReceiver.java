/*
 * Pauses and resumes the LG browser restriction on two app broadcasts while the owning feature is
 * enabled.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;

class LgDisableBrowserReceiver extends BroadcastReceiverWrapper {
    final LgDisableBrowserFeature feature;

    LgDisableBrowserReceiver(final LgDisableBrowserFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onProcess(final Context context, final Intent intent) {
        if (feature.isFeatureEnabled()) {
            // Pause allows the browser and resume blocks it again; with the feature disabled both
            // broadcasts are ignored.
            if (intent.getAction().equals("net.quaritor.mobicontrol.feature.browser.pause")) {
                feature.lgMdmManager.setAllowBrowser(feature.adminComponent, true);
            } else if (intent.getAction().equals("net.quaritor.mobicontrol.feature.browser.resume")) {
                feature.lgMdmManager.setAllowBrowser(feature.adminComponent, false);
            }
        }
    }
}
