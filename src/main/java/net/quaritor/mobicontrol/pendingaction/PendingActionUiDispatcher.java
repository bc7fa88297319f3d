/*
 * Short-lived activity that routes the user to pending actions each time it resumes. If there is
 * an immediate action, its Message2 is sent on the message bus; otherwise PendingActionActivity is
 * opened. It then finishes itself after a 3000 ms delay, posted on a Handler bound to the main
 * thread's looper.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.common.base.Optional;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class PendingActionUiDispatcher extends Activity
{

    /**
     * Milliseconds for postDelayed; 3000 ms is three seconds.
     */
    private static final int PENDING_ACTION_COOLDOWN_TIME = 3000;
    @Inject
    private LogDispatcher logger;
    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private MessageBus messageBus;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        logger.warning("[PendingActionUiDispatcher][onResume]");
        dispatchPendingAction();
        Handler handler = new Handler();
        // The activity stays up briefly after dispatching, and each resume posts another delayed
        // finish.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        }, PENDING_ACTION_COOLDOWN_TIME);
    }

    private void dispatchPendingAction()
    {
        logger.infof("[PendingActionUiDispatcher][dispatchPendingAction] %s", pendingActionManager.getAll());
        Optional<PendingAction> pendingAction = pendingActionManager.findImmediateAction();
        if (pendingAction.isPresent())
        {
            logger.warningf("[PendingActionUiDispatcher][dispatchPendingAction] Starting action %s", pendingAction);
            startFirstPendingAction(pendingAction.get());
        }
        else
        {
            logger.warning("[PendingActionUiDispatcher][dispatchPendingAction] Starting activity");
            startPendingActionActivity();
        }
    }

    private void startPendingActionActivity()
    {
        Intent intent = new Intent(this, PendingActionActivity.class);
        startActivity(intent);
    }

    private void startFirstPendingAction(PendingAction action)
    {
        if (action != null)
        {
            // The message carries its own destination, so the bus picks the component that handles
            // the action.
            messageBus.sendMessage(action.getMessage());
        }
    }
}
