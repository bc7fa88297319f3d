/*
 * List fragment that shows pending actions and starts the handler for the one the user picks.
 * Handlers come from an injected map keyed by PendingActionType. Each handler is an
 * ActivatableFragment that receives the fragment manager and the action's message extras. On first
 * creation it may start an immediate action without user input. After each click it reloads the
 * adapter and finishes the host activity once nothing is pending.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.fragment.ActivatableFragment;

public class PendingActionListFragment extends ListFragment
{
    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private Map<PendingActionType, ActivatableFragment> handlers;
    @Inject
    private LogDispatcher logger;
    private PendingActionAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Fields are injected here rather than by the fragment framework, so nothing may use them
        // before this line.
        BaseApplication.getInjector().injectMembers(this);
        // Uses the application context, which outlives the hosting activity.
        adapter = new PendingActionAdapter(getActivity().getApplicationContext(), pendingActionManager);

        logger.debugf("[PendingActionListFragment][onCreate] pending actions=%s", adapter.getCount());

        setListAdapter(adapter);
        // A non-null state means the fragment is being restored, e.g. after rotation, so the
        // automatic start is not repeated.
        if (savedInstanceState == null)
        {
            autoStartPendingAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null root the inflated layout takes no layout parameters from the container.
        return inflater.inflate(Layout.notifications_list, null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {

        startPendingAction((PendingAction) l.getItemAtPosition(position));
        // Runs right after starting the handler, so the list and the finish check see any change
        // the handler made synchronously.
        refresh();
    }

    private void autoStartPendingAction()
    {
        logger.infof("[PendingActionListFragment][autoStartPendingAction] %s", pendingActionManager.getAll());
        // When the Optional is absent, no action starts on its own and the list is simply shown.
        Optional<PendingAction> pendingAction = pendingActionManager.findImmediateAction();
        if (pendingAction.isPresent())
        {
            logger.warningf("[PendingActionListFragment][autoStartPendingAction] Starting action %s", pendingAction.get());
            startPendingAction(pendingAction.get());
        }
        else
        {
            logger.warning("[PendingActionListFragment][autoStartPendingAction] Starting activity");
        }
    }

    private void startPendingAction(PendingAction action)
    {
        logger.debugf("[PendingActionListFragment][startPendingAction] Starting %s", action);
        // A type with no registered handler is only logged, and nothing starts.
        if (handlers.containsKey(action.getType()))
        {
            logger.debug("[PendingActionListFragment][startPendingAction] New PA handling");
            activateHandler(handlers.get(action.getType()), action.getMessage().getExtras());
        }
        else
        {
            logger.errorf("[PendingActionListFragment][startPendingAction] "
                    + "Old-style PendingAction handling for %s "
                    + "Report this to development", action);
        }
    }

    private void activateHandler(ActivatableFragment handler, Bundle extras)
    {
        handler.activate(getFragmentManager(), extras);
    }

    void refresh()
    {
        adapter.refresh();
        adapter.notifyDataSetChanged();
        // When the last action is gone, the host activity closes instead of showing an empty list.
        if (!pendingActionManager.hasPendingActions())
        {
            finishActivity();
        }

    }

    private void finishActivity()
    {
        final FragmentActivity activity = getActivity();
        // Posting to the UI thread makes finishActivity callable from any thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.finish();
            }
        });
    }

}
