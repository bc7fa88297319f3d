/*
 * Runnable that defers kiosk setup: when it runs, it calls the activity's setupKiosk with the
 * saved state captured at construction.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.os.Bundle;

class SetupKioskTask implements Runnable {
    final KioskActivity activity;
    private final Bundle savedState;

    SetupKioskTask(KioskActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        activity.setupKiosk(savedState);
    }
}
