/*
 * Manages the T&C entry in the pending-action list. Entries are added with a type, message and
 * title read from string resources, and removed by type through PendingActionManager.
 */
package net.quaritor.mobicontrol.tnc;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionBase;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

public class TcPendingAction extends PendingActionBase {

    @Inject
    public TcPendingAction(
            Context context,
            LogDispatcher logger,
            PendingActionManager pendingActionManager) {
        super(context, logger, pendingActionManager);
    }

    public void addPendingAction(){
        // Tagged TC_TYPE, which is how removePendingAction later finds the entry; the message and
        // title are resolved from the current context's resources.
        PendingAction action = new PendingAction(
                PendingActionType.TC_TYPE,
                getContext().getString(StringResourceIds.tc_policy_pending),
                getContext().getString(StringResourceIds.str_tc_title));
        getPendingActionManager().add(action);
    }

    public void removePendingAction(){
        // Deletes by type rather than by instance, so every TC_TYPE entry goes, however many were
        // added.
        getPendingActionManager().deleteByType(PendingActionType.TC_TYPE);
    }
}
