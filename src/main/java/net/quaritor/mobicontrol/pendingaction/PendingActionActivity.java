/*
 * Screen that lists pending actions and keeps the user there while restrictive ones remain.
 * `onCreate` finishes at once when nothing is pending. Otherwise it adds the list fragment and a
 * headless worker fragment, and subscribes to a list-refresh destination and an agent-wipe
 * destination on the message bus; `onDestroy` unsubscribes both. Refreshes from resume, back-stack
 * changes and the refresh message all reach the list fragment on the UI thread. A wipe message
 * finishes the activity.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;

public class PendingActionActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener, MessageReceiver
{
    private static final String LIST_FRAGMENT = "pa_list";

    @Inject
    private LogDispatcher logger;
    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private MessageBus messageBus;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must follow super.onCreate and come before any use of the injected fields
        // below.
        BaseApplication.getInjector().injectMembers(this);

        logger.debugf("[PendingActionActivity][onCreate] %s", this);
        // Finishing here avoids showing an empty list when the activity starts with nothing
        // pending.
        if (pendingActionManager.getAll().isEmpty())
        {
            finish();
        }
        else
        {
            setContentView(Layout.pending_actions);
            // After a configuration change the fragment manager restores the tagged list fragment,
            // so adding another would stack a duplicate.
            if (!Optional.fromNullable(getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT)).isPresent())
            {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(Id.fragment_holder, createListFragment(), LIST_FRAGMENT);
                transaction.commit();
            }
            setupWorkerFragment();
            getSupportFragmentManager().addOnBackStackChangedListener(this);
            // The destinations registered here are the same strings checked in receive and removed
            // in onDestroy.
            messageBus.registerReceiver("net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list", this);
            messageBus.registerReceiver("net.quaritor.mobicontrol.agentWipe", this);
        }
    }

    @Override
    protected void onResume()
    {
        logger.warningf("[PendingActionActivity][onResume] %s", this);
        super.onResume();
        // Actions may be resolved while the activity is in the background, so the check repeats on
        // every resume.
        if (pendingActionManager.getAll().isEmpty())
        {
            finish();
        }
        else
        {
            refreshActivity();
        }
    }

    private void setupWorkerFragment()
    {
        // The headless fragment is added by tag only once, so a restored instance is reused.
        WorkerFragment workerFragment = (WorkerFragment) getSupportFragmentManager()
                .findFragmentByTag("worker");
        if (workerFragment == null)
        {
            workerFragment = new WorkerFragment();

            getSupportFragmentManager().beginTransaction().add(workerFragment, "worker").commit();
        }
    }

    @Override
    protected void onDestroy()
    {
        logger.warningf("[PendingActionActivity][onDestroy] %s", this);
        super.onDestroy();
        messageBus.unregisterReceiver("net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list", this);
        messageBus.unregisterReceiver("net.quaritor.mobicontrol.agentWipe", this);
    }

    @Override
    public void receive(Message2 message) throws MessageException
    {
        logger.debugf("[PendingActionActivity][receive] Received %s", message);
        // Both branches post their work through runOnUiThread, so receive may be called from any
        // thread.
        if (message.isDestination("net.quaritor.mobicontrol.agentWipe"))
        {
            safeFinishActivity();
        }
        else if (message.isDestination("net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list"))
        {
            refreshActivity();
        }
    }

    private void refreshActivity()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                PendingActionListFragment pendingActionListFragment =
                        (PendingActionListFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT);
                // Skips the refresh when no fragment with the list tag is attached.
                if (pendingActionListFragment != null)
                {
                    pendingActionListFragment.refresh();
                }
            }
        });
    }

    public void safeFinishActivity()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                PendingActionActivity.this.finish();
            }
        });
    }

    private static Fragment createListFragment()
    {
        return new PendingActionListFragment();
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while any restrictive action exists, so the user cannot leave the list
        // until those actions are resolved.
        if (!pendingActionManager.hasRestrictiveActions())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged()
    {
        // Keeps the list current whenever the back stack changes, e.g. after another fragment is
        // popped.
        refreshActivity();
    }

}
