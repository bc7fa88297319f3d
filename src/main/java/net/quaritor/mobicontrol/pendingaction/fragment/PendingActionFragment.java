/*
 * Runs a one-shot action through a transient fragment. activate adds the fragment to the fragment
 * holder, runs the subclass's executePendingAction and then removes the fragment again. Both
 * transactions use commitAllowingStateLoss, so neither throws after the host's state has been
 * saved.
 */
package net.quaritor.mobicontrol.pendingaction.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.quaritor.mobicontrol.common.Id;

public abstract class PendingActionFragment extends Fragment implements ActivatableFragment {
    @Override
    public Fragment getFragment(Bundle bundle) {
        setArguments(bundle);
        return this;
    }

    @Override
    public void activate(FragmentManager fragmentManager, Bundle bundle) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // getFragment stores the bundle as arguments and returns this instance, so the fragment
        // that is added is the same one that executes and is later removed.
        transaction.add(Id.fragment_holder, getFragment(bundle));
        transaction.commitAllowingStateLoss();

        executePendingAction();
        deactivate(fragmentManager);
    }

    public void deactivate(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    protected abstract void executePendingAction();
}
