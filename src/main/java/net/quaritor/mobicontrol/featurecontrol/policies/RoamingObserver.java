/*
 * Content observer tied to one roaming policy, with callbacks delivered through the handler passed
 * in. A change seen while isPolicyActive is true is skipped, so the policy's own writes in
 * blockSetting or restoreSetting do not start another update. selfChange is not used.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.database.ContentObserver;
import android.os.Handler;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a roaming policy again when the setting it watches changes, unless the policy made the
 * change itself.
 */
class RoamingObserver extends ContentObserver {
    private final BaseRoamingPolicy policy;

    RoamingObserver(@NotNull final BaseRoamingPolicy policy, final Handler handler) {
        super(handler);
        this.policy = policy;
    }

    @Override
    public void onChange(final boolean selfChange) {
        if (!policy.isPolicyActive()) {
            policy.updateRoamingPolicy();
        }
    }
}
