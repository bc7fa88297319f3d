package net.quaritor.mobicontrol.pendingaction.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A screen that works off a pending action. The pending actions list starts the one bound for the
 * action's type, with the action's data as arguments.
 */
public interface ActivatableFragment {

    /**
     * @return the fragment, with the given arguments set
     */
    Fragment getFragment(Bundle bundle);

    /**
     * Shows the fragment in the given fragment manager with the given arguments.
     */
    void activate(FragmentManager fragmentManager, Bundle bundle);
}
