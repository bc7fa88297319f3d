/*
 * Activity that calls finish in onCreate without setting a view, so starting it shows nothing and
 * leaves whatever screen lay beneath it.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second home screen of this package, disabled in the manifest. GenericLockdownManager enables
 * it only while it restarts HOME, so the system forgets the preferred home and lets the user pick
 * the kiosk; if it is picked itself, it just closes.
 */
public class FakeHomeActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
