/*
 * Shows the details of one app catalog item: the item found in storage by the "id" argument, its
 * list row, a description loaded in the background, a screenshot pager and, for restricted items,
 * a configure button. onAttach injects the fields, looks up the shared "worker" WorkerFragment and
 * binds the configure callbacks. onCreateView then resolves the item and builds the views, and
 * onActivityCreated creates the state listener, fires pending configure callbacks and submits the
 * screenshot and description tasks. Between onResume and onPause, install state changes from the
 * message bus are copied into the shown item and the row is refreshed on the UI thread.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.appcatalog.AppCatalogStorageException;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.download.ResourceFactory;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.background.BaseWorkerCallbacks;
import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.background.WorkerTask;

import org.jetbrains.annotations.NotNull;

/**
 * {@link Fragment} to display details and screenshots of an app catalog item.
 * <p>
 * <strong>Note:</strong> the screenshot pager is hidden for items which are not store apps or have no screenshots
 */
public class AppCatalogDetailsFragment extends Fragment {
    /**
     * Bundle key that the description task writes the parsed catalog text under and that
     * DescriptionLoadCallbacks reads it back from.
     */
    private static final String KEY_DESCRIPTION = "description";
    /**
     * One task id ties together the listener binding in onAttach, the task submitted on a
     * configure click, the pending-callback check in onActivityCreated and the unbinding in
     * onDetach.
     */
    private static final String EXECUTE_CONFIGURE_URI = "exec_configure_uri";
    @Inject AppCatalog2 appCatalogStorage;
    @Inject CatalogProcessor catalogProcessor;
    @Inject LogDispatcher logger;
    @Inject ToastNotifier toastManager;
    @Inject NotificationMessageManager notificationMessageManager;

    /**
     * Called by AppCatalogStateChangeListener. Items are matched by package prefix, and a change
     * that arrives while item is still null (no view created yet) is ignored.
     */
    private final AppCatalogStateChangeListener.UiUpdater uiUpdater = new AppCatalogStateChangeListener.UiUpdater() {
        @Override
        public void updateAppInView(AppCatalogItem changed) {
            // The shown item is a copy read from storage; it takes over the changed state.
            if (item != null && item.getPackagePrefix().equals(changed.getPackagePrefix())) {
                // Only the install state is taken over; every other field of the shown item keeps
                // its stored value.
                item.setInstallState(changed.getInstallState());
                updateInstallButtonState();
            }
        }
    };
    /**
     * Null until onCreateView inflates the layout, which is why ScreenshotLoadCallbacks checks it
     * before use.
     */
    ViewPager viewPager;
    @Inject private Environment2 environment;
    @Inject private MessageBus messageBus;
    @Inject private ResourceFactory resourceManager;
    /**
     * Set in onActivityCreated. updateDescription falls back to a literal text while this is null,
     * and the configure callbacks start their activity through it.
     */
    Context applicationContext;
    /**
     * Stays null when the lookup in onCreateView fails. loadScreenshots, the description task and
     * onResume then do nothing with it.
     */
    AppCatalogItem item;
    private AppCatalogStateChangeListener appCatalogStateChangeListener;
    private ApkProgressBarManager apkProgressBarManager;
    private SashText sashText;
    AppCatalogViewHolder uiHolder;
    /**
     * Must already be registered under the tag "worker" in the same fragment manager before this
     * fragment attaches, because onAttach casts and uses it directly.
     */
    WorkerFragment workerFragment;
    private WebView descriptionTextView;
    /**
     * Assigned only for restricted items in updateConfigure; the configure callbacks and
     * setDefaultConfigureButtonText write to it.
     */
    Button configureButton;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logger.debug("[AppCatalogDetailsFragment][onActivityCreated]");
        apkProgressBarManager = new ApkProgressBarManager(getActivity(), logger);
        appCatalogStateChangeListener = new AppCatalogStateChangeListener(getActivity(), logger, notificationMessageManager,
                catalogProcessor, appCatalogStorage, uiUpdater, apkProgressBarManager, toastManager);
        sashText = AppCatalogUiHelper.createSash(getActivity());
        applicationContext = getActivity().getApplicationContext();
        // Runs only after applicationContext is set on the line above, because
        // DownloadAndExecuteConfigureUri starts its activity through that context. configureButton
        // was already assigned earlier, in onCreateView.
        if (workerFragment.hasPendingCallbacksFor(EXECUTE_CONFIGURE_URI)) {
            workerFragment.firePendingCallbacksFor(EXECUTE_CONFIGURE_URI);
        }
        // Both loaders run after onCreateView, so item is already resolved or known to be absent.
        loadScreenshots();
        loadDescription();
    }

    private void loadDescription() {
        // A one-shot task with no id. When item is null it stores nothing, so the callback reads
        // null and the "no description" text is shown.
        workerFragment.submitOneshot(new WorkerTask() {
            @Override
            public void execute(final @NotNull Bundle data) throws WorkerException {
                if (item != null) {
                    // The description is looked up by the item's package prefix.
                    final String appCatalogContent = appCatalogStorage.parseCatalog(item.getPackagePrefix());
                    data.putString(KEY_DESCRIPTION, appCatalogContent);
                }
            }
        }, new DescriptionLoadCallbacks(this));
    }

    private void loadScreenshots() {
        if (item != null) {
            // The list is synchronized because ScreenshotLoader fills it on the worker while
            // ScreenshotLoadCallbacks copies it. The initial capacity is the tag count, the same
            // count that hasScreenShots checks.
            final List<Bitmap> screenshots = Collections.synchronizedList(new ArrayList<Bitmap>(item.getTags().size()));

            workerFragment.submitOneshot(new ScreenshotLoader(item, resourceManager, environment, logger, screenshots),
                    new ScreenshotLoadCallbacks(this, screenshots));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so install state changes reach this
        // fragment only while it is resumed.
        messageBus.registerReceiver(AppCatalogStateChangeListener.DESTINATIONS, appCatalogStateChangeListener);
        if (item != null) {
            // A restricted item always has configureButton assigned in onCreateView, so its
            // default text can be restored here.
            if (item.isRestricted()) {
                setDefaultConfigureButtonText();
            }
            // Refreshes the row, because the install state may have changed while the fragment was
            // paused and not receiving bus messages.
            updateInstallButtonState();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Injection must come first: the logger and storage fields are used right below and by
        // every later lifecycle method.
        BaseApplication.getInjector().injectMembers(this);

        final DownloadAndExecuteConfigureUri callbacks = new DownloadAndExecuteConfigureUri(this);
        logger.debug("[AppCatalogDetailsFragment][onAttach");

        workerFragment = (WorkerFragment) getFragmentManager().findFragmentByTag("worker");
        workerFragment.bindListener(EXECUTE_CONFIGURE_URI, callbacks, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the binding made in onAttach under the same task id.
        workerFragment.unbindListener(EXECUTE_CONFIGURE_URI);
        logger.debug("[AppCatalogDetailsFragment][onDetach]");
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.debug("[AppCatalogDetailsFragment][onStop]");
        messageBus.unregisterReceiver(AppCatalogStateChangeListener.DESTINATIONS, appCatalogStateChangeListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        logger.debug("[AppCatalogDetailsFragment][onCreateView");
        final Optional<AppCatalogItem> storedItem;
        // A missing "id" argument gives an absent Optional instead of a lookup with null;
        // getArguments itself must be non-null.
        final Optional<String> id = Optional.fromNullable(getArguments().getString("id"));
        if (id.isPresent()) {
            storedItem = appCatalogStorage.findApp(id.get());
        } else {
            storedItem = Optional.absent();
        }
        final View contentView;
        // When no stored item is found, the fragment removes itself and returns no view.
        // onActivityCreated can still run, but with item null it submits only a description task
        // that stores nothing.
        if (storedItem.isPresent()) {
            item = storedItem.get();
            contentView = inflater.inflate(Layout.fragment_application_catalog_details, null);

            final LinearLayout rowEntry = (LinearLayout) contentView.findViewById(Id.rowEntry);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final View view = inflater.inflate(Layout.app_catalog_list_item, null);
            uiHolder = new AppCatalogViewHolder(getActivity(), messageBus, view, sashText);
            // Reuses the catalog list row layout and fills it with the item, passing 0 as the
            // position.
            uiHolder.fill(item, 0);
            rowEntry.addView(view, params);
            viewPager = (ViewPager) contentView.findViewById(Id.viewPager);
            // The adapter starts with an empty list; ScreenshotLoadCallbacks replaces it as
            // bitmaps arrive.
            viewPager.setAdapter(new ScreenShotPagerAdapter(this));

            descriptionTextView = (WebView) contentView.findViewById(Id.description);
            // A placeholder shown until the description task returns. applicationContext is still
            // null here, but the text is not empty, so the fallback is not used.
            updateDescription(getString(StringResourceIds.str_loading_description));

            updateConfigure(contentView);

            logDebug("[AppCatalogDetailsFragment][onCreateView]done, pager adapter set");
            // The pager is hidden for non-store apps or items with no tags. loadScreenshots still
            // submits the loader for such items.
            if (!item.isStoreApp() || !hasScreenShots()) {
                viewPager.setVisibility(View.GONE);
            }

        } else {
            logger.warning("[AppCatalogDetailsFragment][onCreateView]'item' is null");
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            contentView = null;
        }
        return contentView;
    }

    private void updateConfigure(final View contentView) {
        // Only restricted items get a visible configure row and a click handler. For all others
        // configureButton stays null.
        if (item.isRestricted()) {
            contentView.findViewById(Id.rowConfigure).setVisibility(View.VISIBLE);
            configureButton = (Button) contentView.findViewById(Id.configureButton);
            configureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Submitted under EXECUTE_CONFIGURE_URI, so the result goes to the
                    // DownloadAndExecuteConfigureUri bound in onAttach rather than to a listener
                    // passed here.
                    workerFragment.submitTask(EXECUTE_CONFIGURE_URI, new WorkerTask() {
                        @Override
                        public void execute(@NotNull final Bundle data) throws WorkerException {
                            try {
                                data.putString("uri", appCatalogStorage.getAppUri(item).toString());
                            } catch (AppCatalogStorageException e) {
                                logger.errorWithCause("[DownloadAndExecuteConfigureUri]exception", e);
                            }
                        }
                    });
                }
            });

        }
    }

    private boolean hasScreenShots() {
        return !item.getTags().isEmpty();
    }

    /**
     * Update the {@link #descriptionTextView} with the description from the given item. If <code>descriptionText</code> is <code>null</code> or empty an
     * alternative 'No description available' is displayed instead.
     *
     * @param descriptionText
     * description to display
     */
    final void updateDescription(String descriptionText) {
        // TextUtils.isEmpty covers both null (nothing stored by the task) and "".
        if (TextUtils.isEmpty(descriptionText)) {
            // The resource string is used once onActivityCreated has set applicationContext;
            // before that the literal English text is used.
            descriptionText = Optional.fromNullable(applicationContext).isPresent()
                    ? applicationContext.getString(StringResourceIds.str_no_description_available)
                    : "No description available";
        }
        // Null when no view was created, in which case the text is dropped.
        if (descriptionTextView != null) {
            // For example "line1\nline2" becomes "line1<br>line2", because HTML ignores plain
            // newlines.
            final String html = convertLineBrakesToHtmlForm(descriptionText);
            descriptionTextView.loadData(html, "text/html; charset=UTF-8", null);
        }
    }

    private String convertLineBrakesToHtmlForm(@NotNull final String descriptionText) {
        return descriptionText.replace("\n", "<br>");
    }

    final void logDebug(final String message) {
        logger.debug("[AppCatDetailsFragment] " + message);
    }

    final void setDefaultConfigureButtonText() {
        configureButton.setText(StringResourceIds.app_catalog_configure_button);
    }

    /**
     * Posts the refresh to the UI thread, so callers such as uiUpdater need not be on it. The
     * detached check keeps it from refilling the row after the fragment has left its activity.
     */
    final void updateInstallButtonState() {
        UiHelper.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (!isDetached()) {
                    uiHolder.fill(item, 0);
                }
            }

        });
    }

    /**
     * Holds an unmodifiable view of the current bitmaps and is updated by swapping in a whole new
     * list instead of editing it in place.
     */
    final class ScreenShotPagerAdapter extends PagerAdapter {
        private List<Bitmap> screenShots;
        final AppCatalogDetailsFragment fragment;

        ScreenShotPagerAdapter(final AppCatalogDetailsFragment appCatalogDetailsFragment) {
            fragment = appCatalogDetailsFragment;
            screenShots = Collections.emptyList();
        }

        private ScreenShotPagerAdapter(final AppCatalogDetailsFragment appCatalogDetailsFragment, final List<Bitmap> bitmapsScreenshots) {
            fragment = appCatalogDetailsFragment;
            screenShots = Collections.unmodifiableList(bitmapsScreenshots);

        }

        void updateScreenshots(final List<Bitmap> bitmapsScreenshots) {
            // notifyDataSetChanged, together with POSITION_NONE from getItemPosition, makes the
            // pager rebuild its pages from the new list.
            screenShots = Collections.unmodifiableList(bitmapsScreenshots);
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            fragment.logDebug("instantiating number " + position);
            final View pagerEntry = View.inflate(container.getContext(), Layout.screenshot_view, null);
            final ImageView imageView = (ImageView) pagerEntry.findViewById(Id.image);
            // The pager asks only for positions from 0 to getCount() - 1, so this get stays in
            // range.
            imageView.setImageBitmap(screenShots.get(position));
            container.addView(pagerEntry, 0);
            return pagerEntry;
        }

        @Override
        public int getCount() {
            return screenShots.size();
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(final Object object) {
            // Every page is reported as gone, so after an update the pager recreates all of them
            // and shows newly loaded bitmaps instead of keeping stale pages.
            return ScreenShotPagerAdapter.POSITION_NONE;
        }
    }

    class DescriptionLoadCallbacks extends BaseWorkerCallbacks {
        final AppCatalogDetailsFragment fragment;

        DescriptionLoadCallbacks(final AppCatalogDetailsFragment appCatalogDetailsFragment) {
            fragment = appCatalogDetailsFragment;
        }

        @Override
        public void onSuccess(final String taskId, @NotNull final Bundle data) {
            // Null when the task stored no description; updateDescription then shows the fallback
            // text.
            final String descriptionText = data.getString(KEY_DESCRIPTION);
            fragment.updateDescription(descriptionText);
        }
    }

    class DownloadAndExecuteConfigureUri extends BaseWorkerCallbacks {
        final AppCatalogDetailsFragment fragment;

        DownloadAndExecuteConfigureUri(final AppCatalogDetailsFragment appCatalogDetailsFragment) {
            fragment = appCatalogDetailsFragment;
        }

        @Override
        public void onBeforeExecution(final String taskId, @NotNull final Bundle data) {
            super.onBeforeExecution(taskId, data);
            // Marks the button busy while the URI is being fetched; onAfterExecution resets it.
            fragment.configureButton.setText(StringResourceIds.app_catalog_configure_button_pleasewait);
            fragment.configureButton.setPressed(true);
        }

        @Override
        public void onAfterExecution(final String taskId, @NotNull final Bundle data) {
            super.onAfterExecution(taskId, data);
            fragment.configureButton.setText(StringResourceIds.app_catalog_configure_button_launching);
            // the task stores no URI when fetching it failed
            final String uriString = data.getString("uri");
            // A missing "uri" entry becomes a null Uri, which is logged below as a failed
            // download.
            final Uri uri = uriString == null ? null : Uri.parse(uriString);

            if (uri == null) {
                fragment.logger.errorf("[AppCatDetails] error downloading configure URI");
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because the activity is started from the application context, not from an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    fragment.applicationContext.startActivity(intent);
                } catch (final ActivityNotFoundException ex) {
                    fragment.logger.errorWithCause("[AppCatDetails] Activity not found to handle intent for configuration URI", ex);
                    // The toast tells apart an installed app that failed to open the URI from an
                    // app that is not installed.
                    final int messageId = fragment.item.isInstalled() ? StringResourceIds.app_catalog_configure_app_failed
                            : StringResourceIds.app_catalog_configure_app_not_installed;
                    fragment.toastManager.showLong(messageId);
                }
            }
            // Restores the default text in every outcome: no URI, a started activity, or no
            // activity found.
            fragment.setDefaultConfigureButtonText();

        }
    }

    /**
     * Shows the screenshots in the pager as they arrive, and all of them when the loader is done.
     */
    static class ScreenshotLoadCallbacks extends BaseWorkerCallbacks {
        final AppCatalogDetailsFragment fragment;
        private final List<Bitmap> screenshots;

        ScreenshotLoadCallbacks(final AppCatalogDetailsFragment fragment, final List<Bitmap> screenshots) {
            this.fragment = fragment;
            this.screenshots = screenshots;
        }

        @Override
        public void onProgress(final String tag, final Bundle runtimeData) {
            // Each progress report copies whatever screenshots have arrived so far into the pager.
            showScreenshots();
        }

        @Override
        public void onAfterExecution(final String tag, @NotNull final Bundle result) {
            // A final copy after the loader finishes, so the last bitmaps show even without a
            // later progress report.
            showScreenshots();
        }

        private void showScreenshots() {
            // viewPager is null when no view was created. The copy gives the adapter a snapshot
            // the loader no longer changes.
            if (fragment.viewPager != null) {
                ((ScreenShotPagerAdapter) fragment.viewPager.getAdapter()).updateScreenshots(new ArrayList<Bitmap>(screenshots));
            }
        }
    }
}
