/*
 * Shows the details of one content item and lets the user open it, download it, browse its
 * versions or delete old versions. onCreateView injects dependencies, binds the views, loads the
 * item from the fragment arguments, fills the view and marks the item viewed. Between onStart and
 * onStop it listens for block-transfer messages and posts download progress to the UI thread
 * through ProgressUpdater. Deleting old versions runs on a worker fragment through
 * DeleteOldVersionsTask and DeleteOldVersionsCallbacks, which reach back into this fragment's
 * package-private fields.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.AnimationRes;
import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.StyleResources;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.ContentLibraryService;
import net.quaritor.mobicontrol.content.FileTypeIcons;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog.Builder;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

public class ContentLibraryDetailsFragment extends Fragment
        implements View.OnClickListener, MessageReceiver,  BackKeyOverrideHandler {
    /**
     * EDI and DOC_VERSION key the file id and version both in fragment arguments and in transfer
     * message extras.
     */
    private static final String EDI = "fileId";
    private static final String DOC_VERSION = "fileVersion";

    /**
     * Tag under which the worker fragment is looked up, so a worker already added to the activity
     * is found again instead of duplicated.
     */
    private static final String WORKER_KEY = "worker";

    @Inject
    private LogDispatcher logger;
    @Inject
    private MessageBus messageBus;
    /**
     * Package-private so DeleteOldVersionsTask can call the service directly.
     */
    @Inject
    ContentLibraryService contentLibraryService;
    @Inject
    private ContentLibraryHelper contentLibraryHelper;
    /**
     * Package-private, like the fields below without a modifier, so ProgressUpdater and
     * DeleteOldVersionsCallbacks can use it.
     */
    @Inject
    ToastNotifier toastManager;

    private Button docOpenBtn;
    Button docDownloadBtn;
    private TextView docVersion;
    private TextView docSize;
    private TextView docModified;
    private TextView docCategory;
    private TextView docNotBefore;
    private TextView docNotAfter;
    private TextView docDownloadMethod;
    private TextView documentTitle;
    private TextView documentDesc;
    private TextView docExpiredBtn;
    private ImageButton versionButton;
    ProgressBar progressBar;
    private ImageView documentIcon;
    private View descriptionPanel;
    View versionPanel;

    ContentItem item;

    private DateFormat dateFormat;
    ContextThemeWrapper context;

    private WorkerFragment workerFragment;

    /**
     * The arguments carry the same two keys that loadItem reads when no "id" argument is present.
     */
    private static Fragment createVersionsFragment(ContentItem item) {
        Fragment versionFragment = new ContentLibraryVersionsFragment();

        Bundle bundle = new Bundle();

        bundle.putInt(EDI, item.getFileId());
        bundle.putInt(DOC_VERSION, item.getVersion());

        versionFragment.setArguments(bundle);

        return versionFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Injection has to come first, because loadItem and markAsViewed below use the injected
        // service.
        BaseApplication.getInjector().injectMembers(this);

        // The themed context is used to clone the inflater so the layout picks up the
        // content-management style, and later for setTextAppearance calls in fillView.
        context = new ContextThemeWrapper(getActivity().getApplicationContext(),
                StyleResources.MobiControl_ContentManagement);

        final LayoutInflater localInflater = inflater.cloneInContext(context);

        final View view = localInflater.inflate(Layout.fragment_content_management_details, null);

        // Dates use the device's short date format for the application context.
        dateFormat = android.text.format.DateFormat.getDateFormat(getActivity().getApplicationContext());

        documentIcon = (ImageView) view.findViewById(Id.document_icon);
        documentTitle = (TextView) view.findViewById(Id.document_title);
        docOpenBtn = (Button) view.findViewById(Id.document_open_btn);
        docDownloadBtn = (Button) view.findViewById(Id.document_download_btn);
        docExpiredBtn = (TextView) view.findViewById(Id.document_expired);

        docOpenBtn.setOnClickListener(this);
        docDownloadBtn.setOnClickListener(this);

        descriptionPanel = view.findViewById(Id.description_panel);
        versionPanel = view.findViewById(Id.version_panel);
        documentDesc = (TextView) view.findViewById(Id.cm_description_data);
        docVersion = (TextView) view.findViewById(Id.cm_version_data);
        docSize = (TextView) view.findViewById(Id.cm_size_data);
        docModified = (TextView) view.findViewById(Id.cm_modified_data);
        docCategory = (TextView) view.findViewById(Id.cm_category_data);
        docNotBefore = (TextView) view.findViewById(Id.cm_not_before_data);
        docNotAfter = (TextView) view.findViewById(Id.cm_not_after_data);
        docDownloadMethod = (TextView) view.findViewById(Id.cm_download_method_data);
        progressBar = (ProgressBar) view.findViewById(Id.file_progress_bar);

        versionButton = (ImageButton) view.findViewById(Id.version_button);
        versionButton.setOnClickListener(this);

        final View contentPanel = view.findViewById(Id.file_details_panel);
        final View noFileSelectedPanel = view.findViewById(Id.no_file_panel);

        // Arguments must be set before the view is created, since loadItem reads them without a
        // null check.
        loadItem();

        // The item is null when the service finds no match, and then only the no-file panel is
        // shown.
        if (item == null) {
            contentPanel.setVisibility(View.GONE);
            noFileSelectedPanel.setVisibility(View.VISIBLE);
        } else {
            fillView(item);

            contentLibraryService.markAsViewed(item);

            contentPanel.setVisibility(View.VISIBLE);
            noFileSelectedPanel.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the activity's fragment manager, so the worker fragment lives beside this fragment
        // rather than inside it.
        final FragmentManager fm = getActivity().getSupportFragmentManager();

        workerFragment = (WorkerFragment) fm.findFragmentByTag(WORKER_KEY);

        if (workerFragment == null) {
            workerFragment = new WorkerFragment();
            fm.beginTransaction().add(workerFragment, WORKER_KEY).commit();
        }
    }

    private void loadItem() {
        // An "id" argument takes priority; otherwise file id and version are read, and missing
        // keys read as 0 from the Bundle.
        if (getArguments().containsKey("id")) {
            final long id = getArguments().getLong("id");

            item = contentLibraryService.getItem(id);
        } else {
            final int fileId = getArguments().getInt(EDI);
            final int version = getArguments().getInt(DOC_VERSION);

            item = contentLibraryService.getItem(fileId, version);
        }
    }

    /**
     * Called once from onCreateView and again by ProgressUpdater when a transfer finishes, so it
     * must cope with views already filled.
     */
    final void fillView(final ContentItem item) {
        documentTitle.setText(item.getTitle());
        documentIcon.setImageResource(FileTypeIcons.getIconForFile(item.getFileName()));

        updateButton(item);

        String itemDesc = item.getDescription();

        // A null or empty description hides the whole description panel.
        if (TextUtils.isEmpty(itemDesc)) {
            descriptionPanel.setVisibility(View.GONE);
        } else {
            descriptionPanel.setVisibility(View.VISIBLE);
            documentDesc.setText(itemDesc);
        }

        docModified.setText(dateFormat.format(new Date(item.getLastModifiedDate())));
        docSize.setText(FileUtils2.formatSize(getResources(), item.getSize()));
        docVersion.setText(item.getVersionLabel());

        // A value of zero or less means no date, shown as the no-data string in the no-data style.
        if (item.getNotBefore() > 0) {
            docNotBefore.setText(dateFormat.format(new Date(item.getNotBefore())));
        } else {
            docNotBefore.setText(StringResourceIds.cm_no_data);
            docNotBefore.setTextAppearance(context, StyleResources.MobiControl_Details_Secondary_TextAppearance_NoData);
        }

        if (item.getNotAfter() > 0) {
            docNotAfter.setText(dateFormat.format(new Date(item.getNotAfter())));

            // The expiring colour can only apply when a not-after date exists.
            if (item.isExpiring()) {
                docNotAfter.setTextColor(getResources().getColor(ColorRes.document_expiring_date));
            }
        } else {
            docNotAfter.setText(StringResourceIds.cm_no_data);
            docNotAfter.setTextAppearance(context, StyleResources.MobiControl_Details_Secondary_TextAppearance_NoData);
        }

        docDownloadMethod.setText(item.isOnDemand() ? StringResourceIds.cm_download_method_on_demand : StringResourceIds.cm_download_method_push);

        // Categories are joined with an empty separator, so categories "A" and "B" display as
        // "AB".
        if (item.getCategory().isEmpty()) {
            docCategory.setText(getActivity().getString(StringResourceIds.cm_no_data));
            docCategory.setTextAppearance(context, StyleResources.MobiControl_Details_Secondary_TextAppearance_NoData);
        } else {
            docCategory.setText(Joiner.on("").join(item.getCategory()));
        }
    }

    /**
     * Expired takes precedence over downloading, which takes precedence over downloaded or not; an
     * expired item that is still downloading shows only the expired label.
     */
    final void updateButton(ContentItem item) {
        if (item.isExpired()) {
            docDownloadBtn.setVisibility(View.GONE);
            docOpenBtn.setVisibility(View.GONE);
            docExpiredBtn.setVisibility(View.VISIBLE);
        } else if (contentLibraryService.isDownloading(item)) {
            // While a download runs, the download button stays visible but disabled so it cannot
            // be started twice.
            docDownloadBtn.setVisibility(View.VISIBLE);
            docDownloadBtn.setEnabled(false);

            docOpenBtn.setVisibility(View.GONE);
            docExpiredBtn.setVisibility(View.GONE);

        } else {
            docExpiredBtn.setVisibility(View.GONE);

            if (item.isDownloaded()) {
                docDownloadBtn.setVisibility(View.GONE);
                docOpenBtn.setVisibility(View.VISIBLE);
                docOpenBtn.setEnabled(true);
            } else {
                docOpenBtn.setVisibility(View.GONE);
                docDownloadBtn.setVisibility(View.VISIBLE);
                docDownloadBtn.setEnabled(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so progress messages are handled only while
        // the fragment is started.
        messageBus.registerReceiver("net.quaritor.mobicontrol.block_transfered", this);

        TitleBarManager titleBarManager = UiHelper.getTitleBarManager(getActivity());

        titleBarManager.setTitle(StringResourceIds.cm_doc_details);
        titleBarManager.disableSearchButton();
        // The title bar's settings slot becomes a trash button handled by DeleteClickListener.
        titleBarManager.setSettingsButton(DrawableRes.ic_trashcan, new DeleteClickListener(this));
    }

    /**
     * Shows an informational dialog whose OK button is handled by CantDeleteOkListener.
     */
    final void startCantDeleteLatestPushVersionDialog() {
        final Builder builder = new Builder(getActivity());

        builder
                .setTitle(StringResourceIds.cm_dlg_cant_delete_latest_push_version_title)
                .setMessage(StringResourceIds.cm_dlg_cant_delete_latest_push_version);

        builder.setPositiveButton(StringResourceIds.messagebox_ok, new CantDeleteOkListener(this));

        builder.show();
    }

    /**
     * Asks for confirmation; the yes and no answers go to separate listener classes.
     */
    final void startDeleteVersionsDialog() {
        final Builder builder = new Builder(getActivity());

        builder.setTitle(StringResourceIds.cm_dlg_delete_old_versions_title)
                .setMessage(StringResourceIds.cm_dlg_delete_old_versions);

        builder.setPositiveButton(StringResourceIds.str_yes, new DeleteVersionsYesListener(this));
        builder.setNegativeButton(StringResourceIds.str_no, new DeleteVersionsNoListener(this));

        builder.show();
    }

    /**
     * workerFragment is assigned in onActivityCreated, so this must not run before then; the
     * callbacks refresh the buttons and show a toast when the task finishes.
     */
    final void deleteOldVersions() {
        workerFragment.submitOneshot(new DeleteOldVersionsTask(this), new DeleteOldVersionsCallbacks(this));
    }

    @Override
    public void onStop() {
        super.onStop();

        messageBus.unregisterReceiver("net.quaritor.mobicontrol.block_transfered", this);
    }

    @Override
    public void onClick(final View v) {
        // Compares by identity against the views bound in onCreateView; clicks from any other view
        // are ignored.
        if (v == docOpenBtn) {
            open();
        } else if (v == docDownloadBtn) {
            download();
        } else if (v == versionButton) {
            switchToVersionFragment();
        }
    }

    private void switchToVersionFragment() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        // The four animations are enter, exit, pop-enter and pop-exit, so going back slides the
        // details in from the left.
        ft.setCustomAnimations(AnimationRes.slide_in_right, AnimationRes.slide_out_left, AnimationRes.slide_in_left, AnimationRes.slide_out_right);

        UiHelper.replaceFragment(ft, createVersionsFragment(item), logger);
    }

    private void open() {
        contentLibraryHelper.openFile(item);
    }

    private void download() {
        boolean isDownloadStarted = contentLibraryHelper.startDownload(item);

        // The button is disabled only when the helper reports the download started, so a refused
        // start leaves it usable.
        if (isDownloadStarted) {
            docDownloadBtn.setEnabled(false);
        }
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // View changes are posted to the UI thread through ProgressUpdater rather than made here.
        if (message.isDestination("net.quaritor.mobicontrol.block_transfered")) {
            final String action = message.getAction();
            final Bundle bundle = message.getExtras();

            if ("apply".equals(action)) {
                final int fileId = bundle.getInt(EDI);
                final int fileVersion = bundle.getInt(DOC_VERSION);

                // Ignores transfers for other files or versions, and every transfer when no item
                // was loaded.
                if (item == null || fileId != item.getFileId() || fileVersion != item.getVersion()) {
                    return;
                }

                long current = bundle.getLong("current_block");
                // total becomes the last block index: with 10 total blocks it is 9, so current
                // block 9 counts as finished in ProgressUpdater.
                long total = bundle.getLong("total_blocks") - 1;

                UiHelper.runOnUiThread(getActivity(), new ProgressUpdater(this, total, current));
            }
        }
    }

    @Override
    public boolean handleBackKey() {
        return false;
    }
}
