/*
 * Shows one folder of the content library as a list, reads its items from ContentStorage, and lets
 * the user open files, start downloads, search, and move between folders. Clicking a folder makes
 * it the current folder, and the back key walks up through parent folders until it reaches folder
 * 0. Sync, connection and block callbacks arrive through ContentLibraryStatusListener, which is
 * bound to this fragment in onStart and released in onStop. List reloads and adapter invalidations
 * are posted to one Handler, and onStop clears every pending message on it. The downloaded, queued
 * and filtered counters are read on the calling thread but written to their views through the same
 * Handler.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.AnimationRes;
import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.DimenRes;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.StyleResources;
import net.quaritor.mobicontrol.content.ContentDownloadManager;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.ContentLibraryStatusListener;
import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.content.DownloadProgress;
import net.quaritor.mobicontrol.content.DownloadState;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.OnSearchUpdate;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.widget.PullToRefreshListener;
import net.quaritor.mobicontrol.ui.widget.RefreshableListView;

import org.jetbrains.annotations.NotNull;

public class ContentLibraryFragment extends ListFragment implements BackKeyOverrideHandler, ContentLibraryCallback, DocumentClickListener,
        PullToRefreshListener.OnRefresh {

    /**
     * Bundle key under which onSaveInstanceState stores currentFolderId and onCreateView reads it
     * back.
     */
    public static final String CURRENT_FOLDER = "currentFolder";

    private static final int MSG_UPDATE_LIST_VIEW = 1;
    /**
     * Only one of these messages is ever pending, so a burst of invalidation requests becomes a
     * single adapter refresh.
     */
    private static final int MSG_INVALIDATE_ADAPTER = 2;
    private static final long MB_100_SEC_BUFFER = 100 * 1024 * 1024;
    private static final int MENU_FONT_SIZE = 16;
    /**
     * Delay in milliseconds before a pending invalidation runs; with the hasMessages check, every
     * block callback within 330 ms shares one message.
     */
    private static final int UPDATE_DELAY = 330;

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that creates the
     * fragment; every message goes to MessageCallback, which holds this fragment.
     */
    final private Handler handler = new Handler(new MessageCallback(this));

    /**
     * The settings button replaces this fragment with ContentLibrarySettingFragment.
     */
    private final View.OnClickListener settingsListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            UiHelper.replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), new ContentLibrarySettingFragment(), logger);
        }
    };

    /**
     * Pull-to-refresh is off while a search is open, and closing the search reloads the current
     * folder in place of the results.
     */
    private final OnSearchUpdate searchListener = new OnSearchUpdate() {
        @Override
        public void searchStarted() {
            fileList.setPullEnabled(false);
        }

        @Override
        public void searchClosed() {
            fileList.setPullEnabled(true);
            updateListView(currentFolderId);
        }

        @Override
        public void searchTextUpdated(final String value) {
            if (storage != null) {
                // listItems is swapped for the search results, so onListItemClick indexes the same
                // list the new adapter shows.
                listItems = storage.searchItems(value);
                setListAdapter(createListAdapter(listItems));
                updateLastSynStatus();
            }
        }
    };

    @Inject
    ContentStorage storage;

    @Inject
    LogDispatcher logger;

    @Inject
    private ContentLibraryStatusListener contentLibraryStatusListener;

    @Inject
    private Context context;

    @Inject
    private ContentDownloadManager downloadManager;

    @Inject
    private MessageBus messageBus;

    @Inject
    private ToastNotifier toastManager;

    @Inject
    private ContentLibraryHelper contentLibraryHelper;

    RefreshableListView fileList;

    TextView downloadedCount;

    TextView queuedCount;

    TextView filteredCount;

    /**
     * The list the current adapter shows; the folder listing is unmodifiable, while search results
     * are used as storage returns them.
     */
    List<ContentItem> listItems;

    ContentLibraryAdapter adapter;

    /**
     * Folder whose children are listed; 0 is the root, where handleBackKey stops.
     */
    long currentFolderId;

    private ContentItem currentItem;

    private SashText sashText;

    /**
     * Injects at construction; onAttach injects again, so fields are set before any lifecycle
     * callback.
     */
    public ContentLibraryFragment() {
        BaseApplication.getInjector().injectMembers(this);
    }

    /**
     * The details fragment gets only the item id, under the key "id".
     */
    private static ContentLibraryDetailsFragment createDetailsFragment(final ContentItem item) {
        final ContentLibraryDetailsFragment fragment = new ContentLibraryDetailsFragment();
        final Bundle bundle = new Bundle();
        bundle.putLong("id", item.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(CURRENT_FOLDER, currentFolderId);
    }

    private void updateTitleBar(final TitleBarManager titleBarManager) {
        if (titleBarManager != null) {
            if (getActivity() != null) {
                // With no current item, as at the root, the default content management title is
                // shown; otherwise the folder's title.
                titleBarManager.setTitle(currentItem == null ? getActivity().getString(StringResourceIds.content_management_title) : currentItem.getTitle());
            }
        }
    }

    @Override
    public void syncStart(int downloadCount, long downloadSize) {
        // The sync flag lives in storage, so the counters and the adapter read the same value.
        storage.setSyncInProgress(true);
        updateLastSynStatus();
    }

    @Override
    public void syncEnd() {
        storage.setSyncInProgress(false);
        // Ends the pull-to-refresh animation started through startRefresh; fileList is set in
        // onStart, before this listener is registered.
        fileList.refreshComplete();
        updateLastSynStatus();
        updateListView(currentFolderId);
        // Tells other components to recount unread items, since a sync can add new ones.
        messageBus.sendMessage("net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED");
    }

    @Override
    public void onDisconnect() {
        logger.debug("[ContentManagementFragment][onDisconnect]!!! Disconnected, cleaning downloads");
        // Only schedules a delayed redraw so the rows show the current download states.
        updateItemsInListView();
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void blockReceived(int fileId, int version, long blockNumber, long lastBlockNumber, long blocksDownloaded) {
        // Blocks for a file and version the download manager does not track are ignored.
        Optional<DownloadProgress> download = downloadManager.findDownload(fileId, version);
        if (download.isPresent()) {
            updateDownloadInfo(download.get(), blockNumber, lastBlockNumber, blocksDownloaded, fileId, version);
            updateItemsInListView();
        }
    }

    /**
     * Block numbers count from zero, so the last block is totalNumber - 1; with totalNumber 10,
     * block 9 gives 9 >= 9 and completes. The size passed on is blocksDownloaded plus blockNumber
     * times the block size: for block 9 that is blocksDownloaded + 9 × getBlockSize().
     */
    private void updateDownloadInfo(@NotNull DownloadProgress download, long blockNumber, long totalNumber, long blocksDownloaded, int fileId,
                                    int revision) {
        download.setBlockNumber(blockNumber);
        download.setLastBlockNumber(totalNumber - 1);
        if (blockNumber >= (totalNumber - 1)) {
            downloadComplete(fileId, revision, blocksDownloaded + blockNumber * DownloadProgress.getBlockSize(), download.isOpenAfterDownload());
        }
    }

    private void downloadComplete(int fileId, int revision, long fileSize, boolean openAfterDownload) {
        // The item is found by file id and revision; if storage has no match, nothing is marked or
        // opened.
        ContentItem contentItem = storage.findItem(fileId, revision);
        logger.debugf("[ContentLibraryFragment][downloadComplete] %s", contentItem);
        if (contentItem != null) {
            updateDownloadState(contentItem, fileSize, DownloadState.Downloaded);
            updateLastSynStatus();
            // The file opens only when the download asked for it and the item itself allows
            // auto-open.
            if (openAfterDownload && contentItem.isAutoOpen()) {
                contentLibraryHelper.openFile(contentItem);
            }
        }
    }

    private void updateItemsInListView() {
        // Skips posting when an invalidation is already queued, so callbacks in the same 330 ms
        // window add no work.
        if (!handler.hasMessages(MSG_INVALIDATE_ADAPTER)) {
            handler.sendEmptyMessageDelayed(MSG_INVALIDATE_ADAPTER, UPDATE_DELAY);
        }
    }

    @Override
    public void onDocumentDetailsClick(final ContentItem doc, int position) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Slide animations for both the forward transaction and the back-stack pop.
        transaction.setCustomAnimations(AnimationRes.slide_in_right,
                AnimationRes.slide_out_left, AnimationRes.slide_in_left, AnimationRes.slide_out_right);
        UiHelper.replaceFragment(transaction,
                createDetailsFragment(doc), logger);
    }

    @Override
    public boolean handleBackKey() {
        // Returning false at the root lets the activity handle back as usual.
        if (currentFolderId == 0) {
            return false;
        }
        ContentItem item = storage.getItem(currentFolderId);
        // Moves to the parent folder, or to the root when the current folder is no longer in
        // storage.
        updateListView(item != null ? item.getParentId() : 0);
        return true;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The folder id must be restored before the list below is built, or the root would
            // show after a restore.
            currentFolderId = savedInstanceState.getLong(CURRENT_FOLDER);
        }

        // The inflater is cloned onto a themed application context so the layout picks up the
        // content management style.
        LayoutInflater newInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity().getApplicationContext(),
                StyleResources.MobiControl_ContentManagement));
        View view = newInflater.inflate(Layout.fragment_content_management, null);
        downloadedCount = (TextView) view.findViewById(Id.downloaded_count);
        queuedCount = (TextView) view.findViewById(Id.queued_count);
        filteredCount = (TextView) view.findViewById(Id.filtered_count);
        // Gives the list data as soon as the view exists; onStart rebuilds the list and the
        // adapter.
        listItems = createListOfDocuments(currentFolderId);
        setListAdapter(createListAdapter(listItems));
        ((ListView) view.findViewById(android.R.id.list)).setOnScrollListener(new ListScrollListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Two overlay labels, new and expiring, built from resource sizes and colours and handed
        // to every adapter made after this point; an adapter created earlier in onCreateView
        // receives the field's value at that time.
        sashText = new SashText();
        sashText.addText(this.getString(StringResourceIds.cm_new), this.getResources().getDimension(DimenRes.list_icon_size), Typeface.SANS_SERIF, this
                .getResources().getDimension(DimenRes.sash_text_size), this.getResources().getColor(ColorRes.sash_text_color), this.getResources()
                .getDimension(DimenRes.sash_offset));
        sashText.addText(this.getString(StringResourceIds.cm_expiring), this.getResources().getDimension(DimenRes.list_icon_size), Typeface.SANS_SERIF,
                this.getResources().getDimension(DimenRes.sash_text_size), this.getResources().getColor(ColorRes.sash_text_color), this.getResources()
                .getDimension(DimenRes.sash_offset));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout's android.R.id.list must be a RefreshableListView, or this cast fails.
        fileList = (RefreshableListView) getListView();
        fileList.setCacheColorHint(Color.TRANSPARENT);
        TextView pullToRefreshText = (TextView) fileList.getPullContentView().findViewById(Id.pull_text);
        ImageView pullAnimationImage = (ImageView) fileList.getPullContentView().findViewById(Id.pull_arrow);

        // Callbacks come to this fragment only between here and unregisterListeners in onStop.
        registerListeners();
        fileList.setListRefreshListener(new PullToRefreshListener(context, fileList, pullToRefreshText, pullAnimationImage, AnimationRes.flip, AnimationRes.flip_back, this));

        // Rebuilt here so the adapter gets sashText, which onActivityCreated sets after
        // onCreateView.
        listItems = createListOfDocuments(currentFolderId);
        setListAdapter(createListAdapter(listItems));
        updateLastSynStatus();
    }

    /**
     * Also stores the adapter in a field, which reloadDocumentList needs for in-place updates.
     */
    final ListAdapter createListAdapter(List<ContentItem> listItems) {
        adapter = new ContentLibraryAdapter(context, listItems, downloadManager, storage, sashText, this);
        return adapter;
    }

    private List<ContentItem> createListOfDocuments(long currentFolderId) {
        return Collections.unmodifiableList(storage.getItemsInFolder(currentFolderId));
    }

    private void updateDownloadState(final ContentItem contentItem, final long currentDownloadSize, final DownloadState state) {
        // The progress entry changes only if the manager still tracks this file and version; the
        // stored item is updated even when it does not.
        Optional<DownloadProgress> download = downloadManager.findDownload(contentItem.getFileId(), contentItem.getVersion());
        if (download.isPresent()) {
            download.get().setState(state);
            updateItemsInListView();
        }

        // Only a finished download writes the item back, with its size, the downloaded flag and
        // the current time.
        if (state == DownloadState.Downloaded) {
            contentItem.setFileSize(currentDownloadSize);
            contentItem.setDownloaded(true);
            contentItem.setDownloadDate(new Date());
            storage.updateItem(contentItem);
        }
    }

    private void registerListeners() {
        contentLibraryStatusListener.setListener(this);
    }

    private void unregisterListeners() {
        contentLibraryStatusListener.setListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes all pending messages and runnables, so no list reload or counter
        // update runs on a stopped fragment.
        handler.removeCallbacksAndMessages(null);

        UiHelper.getTitleBarManager(getActivity()).disableSearchButton();
        UiHelper.getTitleBarManager(getActivity()).disableSettingsButton();
        unregisterListeners();
    }

    final void updateLastSynStatus() {
        final int downloadCount = storage.getDownloadedCount();
        final int totalCount = storage.getTotalCount();
        final int queuedCount = downloadManager.getQueuedCount();
        final int filteredCount = storage.getFilteredCount();
        // The counts are captured before posting; the view update is skipped when the fragment is
        // detached by the time the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null){
                    ContentLibraryFragment.this.downloadedCount
                            .setText(getString(StringResourceIds.cm_downloaded_numbers, Integer.valueOf(downloadCount), Integer.valueOf(totalCount))
                                    + " ");
                    ContentLibraryFragment.this.queuedCount.setText(String.valueOf(queuedCount) + " ");
                    ContentLibraryFragment.this.filteredCount.setText(String.valueOf(filteredCount) + " ");
                }
            }
        });
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        if (position == 0) {
            // Position 0 holds no document; items are offset by one
            return;
        }

        // listItems is offset by one from the list positions: position 3 reads listItems.get(2).
        final ContentItem item = listItems.get(position - 1);
        TitleBarManager titleBarManager = UiHelper.getTitleBarManager(getActivity());

        // Leaves search mode first so the folder or file action acts on the normal listing.
        if (titleBarManager.isInSearchMode()) {
            titleBarManager.cancelSearchMode();
        }

        if (item.isFolder()) {
            currentItem = item;
            updateListView(item.getId());
        } else if (openOrDownloadFile(item, this)) {
            showProgressBar(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final TitleBarManager titleBarManager = UiHelper.getTitleBarManager(getActivity());
        titleBarManager.setSearchButton(DrawableRes.ic_search, this.searchListener, StringResourceIds.cm_search_hint);
        titleBarManager.setSettingsButton(DrawableRes.ic_settings, this.settingsListener);
        updateListView(currentFolderId);
        // Restores the scroll position from listViewPosition and topPosition after the reload has
        // been queued.
        returnToLastPosition();
    }

    private void returnToLastPosition() {
        getListView().setSelectionFromTop(listViewPosition, topPosition);
    }

    /**
     * Both start at 0, so until they are assigned the list scrolls to its top row.
     */
    int topPosition;
    int listViewPosition;

    @Override
    public void updateListView(final long id) {
        logger.debugf("[ContentLibraryFragment][updateListView][handle] start for id:%s", id);
        this.currentFolderId = id;
        this.currentItem = storage.getItem(id);

        logger.debugf("[ContentLibraryFragment][updateListView][handle] current Item:%s", currentItem);
        updateLastSynStatus();
        postUpdateMessage();
        logger.debug("[ContentLibraryFragment][updateListView][handle] end");
    }

    @Override
    public void updateListView() {
        // Keeps currentFolderId unchanged; only the title item falls back to item 0 when the
        // folder is missing.
        this.currentItem = storage.getItem(currentFolderId);
        if (currentItem == null) {
            this.currentItem = storage.getItem(0);
            logger.debugf("[ContentLibraryFragment][updateListView] update %s", currentItem);
        }
        postUpdateMessage();
    }

    private void postUpdateMessage() {
        // Sent at once, not delayed or coalesced like invalidations, with arg1 1 and arg2 0.
        final Message message = handler.obtainMessage(MSG_UPDATE_LIST_VIEW, 1, 0);
        handler.sendMessage(message);
    }

    private void openFile(final ContentItem contentItem) {
        contentLibraryHelper.openFile(contentItem);
    }

    /**
     * Returns true only when a download was scheduled; it returns false when the file is opened or
     * the download is refused.
     */
    public boolean openOrDownloadFile(final ContentItem contentItem, final Fragment fragment) {
        boolean isOperationScheduled = false;
        if (contentItem.isDownloaded()) {
            openFile(contentItem);
        } else {
            isOperationScheduled = contentLibraryHelper.startDownload(contentItem);
        }
        return isOperationScheduled;
    }

    @Override
    public void startRefresh() {
        toastManager.showShort(StringResourceIds.cm_synchronizing);
        // Pull-to-refresh only asks for a device info send; the animation ends when syncEnd calls
        // refreshComplete.
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.SEND_DEVICE_INFO"));
    }

    /**
     * True builds a new adapter; false reuses the existing one, which needs createListAdapter to
     * have run, as it does in onCreateView.
     */
    final void reloadDocumentList(final boolean invalidateAdapter) {
        updateTitleBar(UiHelper.getTitleBarManager(getActivity()));
        listItems = createListOfDocuments(currentFolderId);
        logger.debugf("[ContentLibraryFragment][reloadDocumentList] items:%s", listItems);
        if (invalidateAdapter) {
            setListAdapter(createListAdapter(listItems));
        } else {
            adapter.updateAdapter(listItems);
        }
        returnToLastPosition();
        updateLastSynStatus();
    }

    /**
     * The row view must contain the progress and description views; the description is hidden
     * while an indeterminate spinner is shown.
     */
    private void showProgressBar(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(Id.progress);
        TextView tv = (TextView) view.findViewById(Id.cm_file_description);
        progressBar.setIndeterminate(true);
        tv.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
