/*
 * SyncStatusObserver for one roaming policy. The which mask is ignored: any status change seen
 * while the policy is not writing posts updateRoamingPolicy to the policy's handler. The update
 * therefore runs on that handler's thread, not the caller's. policyActive is read when the
 * callback arrives, not when the posted work runs.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.content.SyncStatusObserver;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a roaming policy again, on its handler's thread, when a sync starts or the sync settings
 * change.
 */
class SyncObserver implements SyncStatusObserver {
    private final BaseRoamingPolicy policy;

    SyncObserver(@NotNull final BaseRoamingPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void onStatusChanged(final int which) {
        if (!policy.isPolicyActive()) {
            policy.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    policy.updateRoamingPolicy();
                }
            });
        }
    }
}
