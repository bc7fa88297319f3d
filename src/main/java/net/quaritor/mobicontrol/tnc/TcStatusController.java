/*
 * Drives the T&C acceptance flow for TcProcessor and TcPendingActivity. requestAcceptance marks
 * the status pending, unless it is REJECTED, and moves the enrollment state to the first- or
 * post-enrollment pending value. It then starts TcActivity when forced or when Main is visible.
 * The remaining methods delegate to TcPendingAction, or show the T&C removed text through
 * ShowMessageBoxCommand.
 */
package net.quaritor.mobicontrol.tnc;

import android.content.Context;

import javax.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ay.command.ShowMessageBoxCommand;
import net.quaritor.mobicontrol.util.Preconditions;

public class TcStatusController  {
	private final TcSettings storage;
	private final Context context;
    private final TcPendingAction pendingAction;
    private final TcIntentFactory intentFactory;
    private final ShowMessageBoxCommand command;

    @Inject
    public TcStatusController(Context context, TcSettings storage, TcPendingAction tcPendingAction,
                              TcIntentFactory intentFactory, ShowMessageBoxCommand command){
        Preconditions.checkNotNull(storage, "storage parameter can't be null.");
        this.storage = storage;
        this.context = context;
        this.pendingAction = tcPendingAction;
        this.intentFactory = intentFactory;
        this.command = command;
    }

    public void requestAcceptance(final boolean fromNotification){
        // REJECTED is kept so that a later request does not hide an earlier rejection; every other
        // status becomes PENDING_FOR_ACCEPTANCE.
        if (!storage.getTcStatus().equals(TcStatus.REJECTED)) {
            storage.setTcStatus(TcStatus.PENDING_FOR_ACCEPTANCE);
        }
        // Any state that already passed a T&C decision, or is post-enrollment pending, becomes
        // POST_ENROLLMENT_TC_PENDING; anything else, e.g. BEFORE_TC_STATUS_KNOWN, becomes
        // FIRST_ENROLLMENT_TC_PENDING.
        switch(storage.getAgentState()) {
            case POST_ENROLLMENT_TC_ACCEPTED:
            case FIRST_ENROLLMENT_TC_ACCEPTED:
            case POST_ENROLLMENT_TC_REJECTED:
            case POST_ENROLLMENT_TC_PENDING:
                storage.setAgentState(TcEnrollmentState.POST_ENROLLMENT_TC_PENDING);
                break;
            default:
                storage.setAgentState(TcEnrollmentState.FIRST_ENROLLMENT_TC_PENDING);
        }

        // The activity is opened only when asked from the pending action or when Main is visible;
        // otherwise the pending action is what leads the user to it.
        if(fromNotification || storage.isMainVisible()){
            context.startActivity(intentFactory.createIntent(context));
        }
    }

    protected void addPendingAction() {
        pendingAction.addPendingAction();
    }

    protected void removePendingAction() {
        pendingAction.removePendingAction();
    }

    protected void notifyRemoved() {
        command.execute(new String[]{context.getString(StringResourceIds.tc_removed_dialog_text)});
    }
}
