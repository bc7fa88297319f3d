/*
 * Pending-action fragment for T&C. Executing the action calls applyTcState(true), which always
 * opens TcActivity.
 */
package net.quaritor.mobicontrol.tnc;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;

public class TcPendingActivity extends net.quaritor.mobicontrol.pendingaction.fragment.PendingActionFragment {

    @Inject
    private TcProcessor processor;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and fills the processor before executePendingAction
        // can use it.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    protected void executePendingAction() {
        processor.applyTcState(true);
    }
}
