/*
 * Shows the app catalog as a pull-to-refresh list under two tabs whose titles carry app counts,
 * and opens a details or settings fragment when an item or the settings button is tapped. The
 * order of lifecycle calls matters: onAttach finds the shared worker fragment and binds the
 * refresh callback, onCreateView builds the tabs and starts a one-shot load of the cached catalog,
 * and onActivityCreated creates the state-change listener and starts a download. Downloads run on
 * the worker, and their completion reaches refreshComplete, which rebuilds the adapter on the UI
 * thread. Item state changes arrive through the message bus only between onResume and onPause.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.appcatalog.AppInstallState;
import net.quaritor.mobicontrol.appcatalog.AppType;
import net.quaritor.mobicontrol.common.AnimationRes;
import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.OnSearchUpdate;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.background.BaseWorkerCallbacks;
import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.background.WorkerTask;
import net.quaritor.mobicontrol.ui.widget.PullToRefreshListener;
import net.quaritor.mobicontrol.ui.widget.RefreshableListView;

import org.jetbrains.annotations.NotNull;

/**
 * The AppCatalogFragment class represents a fragment of the Application Catalog page.
 */
public class AppCatalogFragment extends ListFragment implements TabHost.OnTabChangeListener, PullToRefreshListener.OnRefresh {
    /**
     * One tag links the download task submitted in startRefresh with the completion callback bound
     * in onAttach and unbound in onDetach.
     */
    public static final String TAG_REFRESH = "app_catalog_refresh";

    /**
     * These AppType ids are passed straight to TabHost.setCurrentTab, so they are also used as tab
     * positions: Play/Amazon is added first (position 0) and Enterprise second (position 1).
     */
    public static final int MARKET_TAB = AppType.APP_TYPE_CONSUMER.getId();
    public static final int ENTERPRISE_TAB = AppType.APP_TYPE_ENTERPRISE.getId();

    @Inject
    private AgentConfiguration agentConfiguration;

    @Inject
    private MessageBus messageBus;

    @Inject
    private NotificationMessageManager notificationMessageManager;

    @Inject
    CatalogProcessor catalogProcessor;

    @Inject
    AppCatalog2 appCatalogStorage;

    @Inject
    LogDispatcher logger;

    @Inject
    private ToastNotifier toastManager;

    RefreshableListView pullToRefreshListView;

    private TabHost tabHost;

    private ApplicationCatalogAdapter applicationCatalogAdapter;
    /**
     * Built at field initialisation with a reference to this fragment, before the constructor body
     * runs injection.
     */
    private final OnSearchUpdate searchListener = new AppCatOnSearchUpdate(this);

    private AppCatalogStateChangeListener appCatalogStateChangeListener;

    /**
     * Called by the state-change listener for one item: it writes the new install state into the
     * cached item and then redraws the list if the fragment is visible.
     */
    private final AppCatalogStateChangeListener.UiUpdater uiUpdater = new AppCatalogStateChangeListener.UiUpdater() {
        @Override
        public void updateAppInView(AppCatalogItem item) {
            changeEntryStateAndRefresh(item.getPackagePrefix(), item.getInstallState());
        }
    };

    /**
     * Looked up in onAttach, and used by startRefresh, initData and the refresh callback, so none
     * of these may run before attach.
     */
    private WorkerFragment workerFragment;

    private ApkProgressBarManager apkProgressBarManager;

    private Context context;

    /**
     * Kept across view recreations: a null bundle from a later onCreateView leaves the earlier one
     * in place, and after onCreateView this field is never null.
     */
    private Bundle savedInstanceState;

    private int textColor;
    private SashText sashText;
    /**
     * Handle listener callback when the download is complete
     */
    final OnDownloadCompleteListener downloadListener = new OnDownloadCompleteListener() {
        @Override
        public void downloadComplete() {
            updateAppCatalogView();
        }
    };

    /**
     * Constructor.
     */
    public AppCatalogFragment() {
        // Injecting in the constructor means every @Inject field is set before any lifecycle
        // callback uses it.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both helpers need the activity, so they are built here, and the state-change listener
        // must exist before onResume registers it on the bus.
        this.apkProgressBarManager = new ApkProgressBarManager(getActivity(), this.logger);
        this.appCatalogStateChangeListener = new AppCatalogStateChangeListener(
        getActivity(), this.logger, this.notificationMessageManager, this.catalogProcessor, appCatalogStorage,
                uiUpdater, apkProgressBarManager, toastManager);
        // A fresh catalog download starts every time the hosting activity is created.
        startRefresh();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.textColor = getActivity().getResources().getColor(ColorRes.appcatalog_tab_text_color);
        // Needs a fragment tagged "worker" already present in the same fragment manager, because
        // later lifecycle steps submit tasks to it.
        this.workerFragment = (WorkerFragment) this.getFragmentManager().findFragmentByTag("worker");
        this.workerFragment.bindListener(TAG_REFRESH, new BaseWorkerCallbacks() {
            @Override
            public void onAfterExecution(String instanceId, @NotNull Bundle taskResult) {
                // Runs after each refresh task; refreshComplete switches to the UI thread itself
                // before touching views.
                refreshComplete();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinding stops the worker from calling refreshComplete on a fragment that is no longer
        // attached.
        this.workerFragment.unbindListener(TAG_REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();

        final TitleBarManager titleButtonHelper = UiHelper.getTitleBarManager(getActivity());
        titleButtonHelper.setTitle(StringResourceIds.app_catalog_title);
        // Buttons set here are disabled again in onPause, so only the resumed fragment owns the
        // title bar's settings and search actions.
        titleButtonHelper.setSettingsButton(DrawableRes.ic_settings, this.settingsListener);
        titleButtonHelper.setSearchButton(DrawableRes.ic_search, this.searchListener, StringResourceIds.app_catalog_search_hint);

        // Always refresh the view when resuming the fragment
        updateAppCatalogView();

        // Paired with the unregister call in onPause, so install-state messages update the list
        // only while the fragment is resumed.
        this.messageBus.registerReceiver(AppCatalogStateChangeListener.DESTINATIONS, this.appCatalogStateChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        final TitleBarManager titleButtonHelper = UiHelper.getTitleBarManager(getActivity());
        titleButtonHelper.disableSearchButton();
        titleButtonHelper.disableSettingsButton();
        this.messageBus.unregisterReceiver(AppCatalogStateChangeListener.DESTINATIONS, this.appCatalogStateChangeListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        if (savedState != null) {
            this.savedInstanceState = savedState;
        }

        if (this.savedInstanceState == null) {
            this.savedInstanceState = new Bundle();
        }

        final Activity activity = getActivity();
        // The application context, not the activity, is used for tab views, strings and the
        // adapter.
        this.context = activity.getApplicationContext();
        final View v = inflater.inflate(Layout.fragment_application_catalog, container, false);

        this.tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
        // setupTabs also starts initData, so loading the cached catalog begins while the view is
        // still being built.
        setupTabs();

        this.pullToRefreshListView = (RefreshableListView) v.findViewById(android.R.id.list);

        final TextView pullLabel = (TextView) this.pullToRefreshListView.getPullContentView().findViewById(Id.pull_text);
        final ImageView arrowIcon = (ImageView) this.pullToRefreshListView.getPullContentView().findViewById(Id.pull_arrow);

        // Passing this as the OnRefresh target makes a pull gesture call startRefresh.
        this.pullToRefreshListView.setListRefreshListener(new PullToRefreshListener(this.context,
                this.pullToRefreshListView, pullLabel, arrowIcon, AnimationRes.flip,
                AnimationRes.flip_back, this));

        UiHelper.getTitleBarManager(activity).resetButtons();

        this.sashText = AppCatalogUiHelper.createSash(getActivity());

        // The listener is attached after setupTabs, so selecting the initial tab there does not
        // call onTabChanged and start an extra download.
        this.tabHost.setOnTabChangedListener(this);

        return v;
    }

    @Override
    public void startRefresh() {
        // Every refresh goes through the worker under TAG_REFRESH; when the task finishes, the
        // callback bound in onAttach runs refreshComplete.
        this.workerFragment.submitTask(TAG_REFRESH, new WorkerTask() {
            @Override
            public void execute(@NotNull final Bundle taskHandle) {
                catalogProcessor.downloadApplicationCatalog(Optional.of(downloadListener));
            }
        });
    }

    /**
     * <p/>
     * Event handler triggered by the {@link TabHost} when the user switches to another tab. When this occurs, the
     * <code>AppCatalogFragment</code> switches the cached app type and starts a refresh of the catalog.
     */
    @Override
    public void onTabChanged(final String tabTag) {
        Log.d("soti", "[AppCatalog] Tab changed to: " + tabTag);
        // Any tab switch clears the cache filter before downloading again.
        this.appCatalogStorage.getCache().clearFilter();
        startRefresh();
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // 0 corresponds to the header view
        if (position != 0) {
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            final AppCatalogDetailsFragment details = createDetailsFragment(position);
            // The details fragment replaces this one; the tapped entry has already been marked
            // read inside createDetailsFragment.
            UiHelper.replaceFragment(fragmentManager.beginTransaction(), details, this.logger);
        }
    }

    /**
     * Updates the app catalog listview and resets to original pull header
     */
    public void refreshComplete() {
        // A refresh that finishes after detach does nothing, not even the install status update.
        if (this.isDetached()) {
            return;
        }

        // Install states are recalculated before the view is rebuilt, so the tab counts and list
        // match the newly downloaded catalog.
        this.catalogProcessor.updateInstallationStatus();

        UiHelper.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment can detach between posting this runnable and
                // running it.
                if (!isDetached()) {
                    updateAppCatalogView();
                    pullToRefreshListView.refreshComplete();
                }
            }
        });
    }

    void changeEntryStateAndRefresh(@NotNull final String key, AppInstallState current) {
        // The cache entry is changed first so the adapter, which shares the cached items, shows
        // the new state when notified.
        changeEntryState(key, current);
        refreshEntries();
    }

    private void setupTabs() {
        this.tabHost.setup();

        // Both tabs start with a count of 0; updateTabHighlights writes the real counts once the
        // cache is filled.
        final TabSpec spec1 = newTab(getPlayTitle(0), Id.tab_1);

        final TabSpec spec2 = newTab(this.context.getString(StringResourceIds.Enterprise, 0), Id.tab_2);

        this.tabHost.addTab(spec1);
        this.tabHost.addTab(spec2);

        // The load runs on the worker, and its callback rebuilds the view when the cached catalog
        // is in memory.
        initData();

        // Select the tab matching the cached app type
        int selectedTab = getSelectedTab();

        if (this.appCatalogStorage.getCache().hasActiveFilter() && selectedTab != MARKET_TAB) {
            this.appCatalogStorage.getCache().clearFilter();
        }

        this.tabHost.setCurrentTab(selectedTab);
    }

    private boolean isAmazonDevice(final Vendor vendor) {
        return vendor.equals(Vendor.AMAZON);
    }

    private void initData() {
        this.workerFragment.submitOneshot(new WorkerTask() {
            @Override
            public void execute(@NotNull final Bundle taskHandle) throws WorkerException {
                appCatalogStorage.getCache().setApps(appCatalogStorage.getCachedCatalog());
            }
        }, new BaseWorkerCallbacks() {
            @Override
            public void onAfterExecution(String instanceId, @NotNull Bundle taskResult) {
                updateAppCatalogView();
            }
        });
    }

    /**
     * An active filter selects MARKET_TAB; otherwise ENTERPRISE_TAB is chosen.
     */
    private int getSelectedTab() {
        return this.appCatalogStorage.getCache().hasActiveFilter() ? MARKET_TAB : ENTERPRISE_TAB;
    }

    /**
     * The tag is both the TabHost tag that onTabChanged receives and the visible title text.
     */
    private TabSpec newTab(final String tag, final int content) {
        Log.d("soti", "buildTab(): tag=" + tag);
        final TabSpec spec = this.tabHost.newTabSpec(tag);
        spec.setContent(content);
        final View tabView = View.inflate(this.context, Layout.app_catalog_tabs_indicator, null);

        final TextView title = (TextView) tabView.findViewById(Id.tabName);
        title.setText(tag);

        spec.setIndicator(tabView);

        return spec;
    }

    /**
     * Entry point for every redraw (resume, download, initial load, refresh); it does nothing once
     * detached.
     */
    final void updateAppCatalogView() {
        // Activity is not detached from the screen, update tab and list
        if (!isDetached()) {
            updateTabHighlights(this.tabHost.getCurrentTab());
            updateListAdapter();
        }
    }

    private void updateTabHighlights(final int selectedPosition) {
        // Inverts the position: selecting tab 0 gives appIndex 1, so tab 0 gets
        // SelectedTabIndicator and tab 1 the plain background; selecting tab 1 gives appIndex 0
        // and the reverse.
        final int appIndex = (selectedPosition == 0) ? 1 : 0;

        final TabWidget tabWidget = this.tabHost.getTabWidget();

        // The Play/Amazon title shows the installed count, while the Enterprise title shows the
        // uninstalled count.
        final String playTitle = getPlayTitle(this.appCatalogStorage.getCache().getInstalledCount());

        final String enterpriseTitle = this.context.getString(StringResourceIds.Enterprise, this.appCatalogStorage.getCache().getUninstalledCount());

        // Child order in the TabWidget follows the addTab order in setupTabs: child 0 is
        // Play/Amazon and child 1 is Enterprise.
        final TextView titlePlay = (TextView) tabWidget.getChildAt(0).findViewById(Id.tabName);
        final TextView titleAll = (TextView) tabWidget.getChildAt(1).findViewById(Id.tabName);

        titlePlay.setTextColor(this.textColor);
        titleAll.setTextColor(this.textColor);

        titlePlay.setText(playTitle);
        titleAll.setText(enterpriseTitle);

        tabWidget.getChildAt(0).findViewById(Id.selectionIndicator).setBackgroundResource(
                appIndex != 0 ? DrawableRes.SelectedTabIndicator : DrawableRes.AppCatalogTabBackground);

        tabWidget.getChildAt(1).findViewById(Id.selectionIndicator).setBackgroundResource(
                appIndex != 0 ? DrawableRes.AppCatalogTabBackground : DrawableRes.SelectedTabIndicator);
    }

    private String getPlayTitle(final int count) {
        // The vendor reported by the agent configuration picks the store label; only Vendor.AMAZON
        // gets the Amazon Appstore string.
        return isAmazonDevice(this.agentConfiguration.getDeviceInfo().getVendor()) ? this.context.getString(StringResourceIds.AmazonAppStore,
                count) : this.context.getString(StringResourceIds.GooglePlay, count);
    }

    private void changeEntryState(@NotNull final String key, AppInstallState current) {
        // An id that is not in the cache is silently ignored, and the list is still notified
        // afterwards.
        final Optional<AppCatalogItem> itemOptional = this.appCatalogStorage.getCache().findByAppId(key);

        if (itemOptional.isPresent()) {
            AppCatalogItem item = itemOptional.get();
            item.setInstallState(current);
        }
    }

    private void refreshEntries() {
        // Only a visible fragment redraws; the item state is already stored in the cache and shows
        // on the next adapter rebuild.
        if (isVisible()) {
            this.applicationCatalogAdapter.notifyDataSetChanged();
        }
    }

    private void updateListAdapter() {
        if (isDetached()) {
            this.logger.debug("[AppCatalogFragment][updateListAdapter] Activity is detached, cannot update adapter");
        } else {
            this.logger.debug("[AppCatalogFragment][updateListAdapter] Updating view");
            // A new adapter is built every time from the cache, sorted and filtered by the flags
            // that AppCatalogSettingFragment stores.
            this.applicationCatalogAdapter = new ApplicationCatalogAdapter(this.context, this.appCatalogStorage.getCache().getSortedApps(
                    this.appCatalogStorage.getSortFlag(), this.appCatalogStorage.getFilterFlag()),
                    this.messageBus, this.sashText);

            this.setListAdapter(this.applicationCatalogAdapter);

            // Broadcast after every rebuild so listeners can recount unread entries.
            this.messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED"));
        }
    }

    private AppCatalogDetailsFragment createDetailsFragment(final int position) {
        // List position 0 is the header, so adapter indices are shifted by one: a tap at position
        // 3 opens adapter item 2.
        final AppCatalogItem entry = this.applicationCatalogAdapter.getItem(position - 1);
        if (entry == null) {
            throw new IllegalStateException("[AppCatalogFragment][createDetailsFragment]Received entry is null");
        } else {
            final AppCatalogDetailsFragment details = new AppCatalogDetailsFragment();
            final Bundle args = new Bundle();
            // The details fragment gets the package prefix under the "id" key.
            args.putString("id", entry.getPackagePrefix());
            details.setArguments(args);
            // The entry is marked read before the details open, so the unread count changes at the
            // next list rebuild.
            this.appCatalogStorage.markAsRead(entry);
            return details;
        }
    }

    /**
     * Opens the settings screen in place of this fragment; the new flags take effect when this
     * fragment resumes and rebuilds its adapter.
     */
    private final View.OnClickListener settingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AppCatalogSettingFragment details = new AppCatalogSettingFragment();
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            final FragmentTransaction ft = fragmentManager.beginTransaction();

            UiHelper.replaceFragment(ft, details, AppCatalogFragment.this.logger);
        }
    };
}
