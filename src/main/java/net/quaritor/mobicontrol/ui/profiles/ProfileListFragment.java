/*
 * Shows profiles in a pull-to-refresh list and keeps them current. onActivityCreated fills a
 * ProfileListAdapter from stored profiles, then startFetchingData submits a FetchProfilesTask to
 * the shared worker fragment when storage is stale or a refresh is forced, and schedules the next
 * check on profileUpdateHandler. ProfileWorkerCallbacks, bound in onResume and unbound in onPause,
 * toggle the progress bar and switch between the list and the error view when a task ends. Pulling
 * the list, returning from the details screen and FEATURE_REPORT_UPDATE messages received between
 * onStart and onStop all force a refresh.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.common.AnimationRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.selfserve.service.ProfileStorage;
import net.quaritor.mobicontrol.selfserve.service.SelfServeService;
import net.quaritor.mobicontrol.selfserve.service.StatusMapper;
import net.quaritor.mobicontrol.toast.ToastMessage;
import net.quaritor.mobicontrol.toast.ToastPresenter;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.background.WorkerCallbacks;
import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.widget.PullToRefreshListener;
import net.quaritor.mobicontrol.ui.widget.PullToRefreshListener.OnRefresh;
import net.quaritor.mobicontrol.ui.widget.RefreshableListView;

import org.jetbrains.annotations.NotNull;

public class ProfileListFragment extends ListFragment implements MessageReceiver, OnRefresh {

    private static final String PROFILES_TAG = "Profiles";
    /**
     * Tags the details activity launch so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 60112;
    /**
     * 5 minutes plus 30 seconds, that is 330,000 ms between staleness checks.
     */
    private static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(5) + TimeUnit.SECONDS.toMillis(30);
    /**
     * Message code used both to schedule the periodic check and to cancel it in onPause.
     */
    private static final int UPDATE_MESSAGE = 0;

    /**
     * Found by the "worker" tag in onAttach; it runs fetch tasks and reports to the listener bound
     * under PROFILES_TAG.
     */
    private WorkerFragment workerFragment;

    RefreshableListView listView;
    /**
     * Written on attach and detach and read by the worker callbacks, which post UI work through
     * runOnUiThread; volatile makes the latest value visible across threads.
     */
    volatile boolean isAttached;

    View errorRetrievingProfilesView;
    private View progress;

    @Inject
    private MessageBus messageBus;

    @Inject
    private StatusMapper statusMapper;

    @Inject
    private SelfServeService selfServeService;

    @Inject
    ProfileStorage storage;

    @Inject
    LogDispatcher logger;

    @Inject
    ToastPresenter toastService;

    /**
     * Each delayed UPDATE_MESSAGE reaches ProfileUpdateCallback, which calls startFetchingData and
     * so queues the next one, repeating until onPause removes pending messages.
     */
    private final Handler profileUpdateHandler = new Handler(new ProfileUpdateCallback(this));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Layout.fragment_profiles_list, container, false);

        listView = (RefreshableListView) root.findViewById(android.R.id.list);
        // A zero cache color hint makes the list's scrolling cache background transparent.
        listView.setCacheColorHint(0);

        TextView pullText = (TextView) listView.getPullContentView().findViewById(Id.pull_text);
        ImageView pullArrow = (ImageView) listView.getPullContentView().findViewById(Id.pull_arrow);

        // Passing this as the OnRefresh target makes a completed pull call startRefresh.
        listView.setListRefreshListener(new PullToRefreshListener(getActivity(),
                listView,
                pullText,
                pullArrow,
                AnimationRes.flip,
                AnimationRes.flip_back,
                this));

        errorRetrievingProfilesView = root.findViewById(Id.error_retrieving_profiles_display);
        // The error view and progress bar start hidden; the worker callbacks show them as fetches
        // run and end.
        errorRetrievingProfilesView.setVisibility(View.INVISIBLE);

        progress = root.findViewById(Id.progress);
        progress.setVisibility(View.INVISIBLE);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading storage first lets the adapter start from stored profiles before any server
        // fetch completes.
        this.storage.load();
        this.setListAdapter(new ProfileListAdapter(getActivity().getApplicationContext(), storage.getProfiles(), statusMapper));

        UiHelper.getTitleBarManager(getActivity()).resetButtons();
        UiHelper.getTitleBarManager(getActivity()).setTitle(StringResourceIds.profiles_title);

        // Not forced: fetches only if storage needs a refresh, but still starts the periodic
        // check.
        startFetchingData(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Looked up here so workerFragment is set before onResume binds callbacks and
        // startFetchingData submits tasks.
        workerFragment = (WorkerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("worker");
        isAttached = true;
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so callbacks arriving later skip view updates.
        isAttached = false;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens here, before onActivityCreated and onStart use storage, statusMapper
        // and messageBus.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        messageBus.registerReceiver("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unbind in onPause; both are keyed by PROFILES_TAG, the tag tasks are
        // submitted under.
        workerFragment.bindListener(PROFILES_TAG, new ProfileWorkerCallbacks(this));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the periodic check while paused; only another startFetchingData call queues it
        // again.
        profileUpdateHandler.removeMessages(UPDATE_MESSAGE);
        workerFragment.unbindListener(PROFILES_TAG);

        storage.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        messageBus.unregisterReceiver("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE", this);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        Object item = listView.getAdapter().getItem(position);

        // Only profile rows are clickable, since the adapter disables headers, so this item is a
        // ProfileSummary sent as the "profile" extra.
        Serializable summary = (Serializable) item;

        Intent details = new Intent(getActivity(), ProfileDetailsActivity.class);
        details.putExtra("profile", summary);
        startActivityForResult(details, REQUEST_CODE);
        getActivity().overridePendingTransition(AnimationRes.slide_in_right, AnimationRes.slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the details screen forces a fetch whatever result code it set.
        if (requestCode == REQUEST_CODE) {
            startRefresh();
        }
    }

    @Override
    public void startRefresh() {
        startFetchingData(true);
    }

    @Override
    public void receive(Message2 msg) throws MessageException {
        // Only this destination triggers a forced refresh; other messages are ignored.
        if (msg.isDestination("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE")) {
            startRefresh();
        }
    }

    final void startFetchingData(boolean forceFetch) {
        // A forced refresh bypasses the staleness check; the progress bar is shown before the task
        // is submitted.
        if (storage.needsRefresh() || forceFetch) {
            logger.debug("[ProfileListFragment][startFetchingData] Starting data fetch");

            displayLoadingProfilesProgressBar();
            workerFragment.submitTask(PROFILES_TAG, new FetchProfilesTask(this));
        } else {
            logger.debug("[ProfileListFragment][startFetchingData] Profile data is fresh, no fetch needed");
        }

        // Runs on both branches, so every call, including each from ProfileUpdateCallback, queues
        // the next check 330,000 ms later.
        profileUpdateHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE, UPDATE_INTERVAL);
    }

    final void fetchProfilesFromServer() throws WorkerException {
        // Any exception from the service is wrapped so it leaves as the WorkerException that
        // execute declares.
        try {
            selfServeService.fetchProfiles();
        } catch (Exception e) {
            throw new WorkerException(e);
        }
    }

    final void displayLoadingProfilesProgressBar() {
        // Skipped when detached, since the progress view belongs to a layout that may be gone.
        if (isAttached) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoadingProfilesProgressBar() {
        if (isAttached) {
            progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Worker listener for the profiles tag: progress shows before a task and hides after, and the
     * outcome switches between the list and the error view, each step guarded by the fragment's
     * attached flag.
     */
    @ApiMarker
    public static class ProfileWorkerCallbacks implements WorkerCallbacks {

        final ProfileListFragment fragment;

        protected ProfileWorkerCallbacks(ProfileListFragment fragment) {
            this.fragment = fragment;

        }

        @Override
        public void onBeforeExecution(String item, @NotNull Bundle parameters) {
            // Progress changes go through runOnUiThread; the runnable rechecks isAttached when it
            // runs.
            fragment.getActivity().runOnUiThread(new ShowProgressRunnable(this));
        }

        @Override
        public void onAfterExecution(String item, @NotNull Bundle parameters) {
            if (fragment.isAttached) {
                fragment.getActivity().runOnUiThread(new HideProgressRunnable(this));
            }
        }

        @Override
        public void onProgress(String item, Bundle progress) {
        }

        @Override
        public void onSuccess(String s, @NotNull Bundle result) {
            // Any exception here is logged as a detached-activity warning instead of propagating
            // to the worker.
            try {
                if (fragment.isAttached) {
                    // Profiles are re-read from storage and handed to the adapter, which posts its
                    // own invalidation.
                    fragment.hideLoadingProfilesProgressBar();
                    ((ProfileListAdapter) fragment.getListAdapter()).updateSummaries(fragment.storage.getProfiles());
                    fragment.errorRetrievingProfilesView.setVisibility(View.GONE);
                    fragment.listView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                fragment.logger.warning("[ProfileWorkerCallbacks][onSuccess] Activity detached");
            }
        }

        @Override
        public void onFailure(String item, WorkerException e) {
            try {
                if (fragment.isAttached) {
                    fragment.hideLoadingProfilesProgressBar();
                    // Failure replaces the list with the error view, the reverse of onSuccess,
                    // until a later fetch succeeds.
                    fragment.errorRetrievingProfilesView.setVisibility(View.VISIBLE);
                    fragment.listView.setVisibility(View.GONE);
                    fragment.logger.errorWithCause("[ProfileWorkerCallbacks][onFailure] Failed to retrieve profile list", e);
                    fragment.toastService.onToastMessage(ToastMessage.ofResource(StringResourceIds.profiles_retrieval_failed, 0));
                }
            } catch (Exception ise) {
                fragment.logger.warning("[ProfileWorkerCallbacks][onFailure] Activity detached");
            }

        }
    }
}
