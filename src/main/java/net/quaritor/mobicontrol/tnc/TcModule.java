/*
 * Wires the T&C feature: one shared TcProcessor, TcCommand as the apply command under
 * TcCommand.NAME, and TcPendingActivity as the worker for PendingActionType.TC_TYPE.
 */
package net.quaritor.mobicontrol.tnc;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Terms and conditions: "apply TC", its processor on the bus and its pending action.
 */
@ModuleName("tc")
public class TcModule extends BindingModule {

    @Override
    protected void configure() {
        // Singleton scope, so the command and the pending-action worker reach the same processor
        // instance.
        bind(TcProcessor.class).in(Singleton.class);
        getApplyCommandBinder().addBinding(TcCommand.NAME).to(TcCommand.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.TC_TYPE).to(TcPendingActivity.class);
    }
}
