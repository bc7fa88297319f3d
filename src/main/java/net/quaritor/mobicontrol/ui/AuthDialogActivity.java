/*
 * Shows the credentials dialog as its own screen. It passes the intent's "code" bundle, or an
 * empty one, with "installer" set to true so that closing the dialog finishes this activity.
 */
package net.quaritor.mobicontrol.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.quaritor.mobicontrol.pendingaction.fragment.ActivatableFragment;

public class AuthDialogActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivatableFragment fragment = new AuthCredentialsFragment();

        Bundle args = getIntent().getBundleExtra("code");
        if(args == null) {
            args = new Bundle();
        }
        args.putBoolean("installer", true);
        fragment.activate(getSupportFragmentManager(), args);
    }
}
