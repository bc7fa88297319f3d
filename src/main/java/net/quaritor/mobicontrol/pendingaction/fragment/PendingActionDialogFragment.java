/*
 * Shows a dialog fragment on activation. activate removes any fragment tagged with this class's
 * canonical name and shows this one in the same transaction, with the bundle as arguments.
 * getFragment only attaches the bundle and returns the instance, leaving placement to the caller.
 */
package net.quaritor.mobicontrol.pendingaction.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class PendingActionDialogFragment extends DialogFragment implements ActivatableFragment {
    @Override
    public Fragment getFragment(Bundle bundle) {
        setArguments(bundle);
        return this;
    }

    @Override
    public void activate(FragmentManager fragmentManager, Bundle bundle) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment active = fragmentManager.findFragmentByTag(getClass().getCanonicalName());
        if (active != null) {
            transaction.remove(active);
        }

        setArguments(bundle);
        show(transaction, getClass().getCanonicalName());
    }
}
