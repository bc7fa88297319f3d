/*
 * Relays settings changes to DisableBackgroundDataFeature.checkPolicyConflict with logging on. It
 * ignores self-changes and any change that arrives before networkPolicyManager is set.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.database.ContentObserver;

class SettingsObserver extends ContentObserver {

    final DisableBackgroundDataFeature owner;

    protected SettingsObserver(DisableBackgroundDataFeature owner) {
        // Constructed without a Handler, so onChange runs directly on the thread that delivers the
        // notification.
        super(null);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        if(!selfChange) {
            if(owner.networkPolicyManager != null) {
                owner.checkPolicyConflict(false);
            }
        }
    }
}
