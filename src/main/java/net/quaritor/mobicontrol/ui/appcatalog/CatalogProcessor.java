/*
 * Coordinates the device's application catalog: it refreshes the catalog list, starts installs,
 * and turns package events from the message bus into catalog UI messages. A refresh is scheduled
 * on the handler after a short delay and runs in GetJsonAsyncTask; its callback clears the shared
 * updating flag, recounts the badge and refreshes managed statuses. Store items open a store
 * details page, while enterprise items are downloaded by a DownloadResourceTask that is tracked in
 * threadPool under its URL. A DownloadResourceProgressHandler attached to each download turns
 * download events into TASK_STATE_CHANGE bundles.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.appcatalog.AppCatJsonProcessor;
import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.appcatalog.AppInstallState;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationInfoService;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.download.DownloadEvent;
import net.quaritor.mobicontrol.download.DownloadListener;
import net.quaritor.mobicontrol.download.ResourceFactory;
import net.quaritor.mobicontrol.download.ResourceManager;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.ui.CatalogTaskState;
import net.quaritor.mobicontrol.util.FilePermission;

import org.jetbrains.annotations.NotNull;

/**
 * A single injected instance, so threadPool and the updating flag are shared by every caller and
 * every bus handler.
 */
@Singleton
@AutoRegister
public class CatalogProcessor {

    /**
     * Time between a refresh request and the start of the fetch task; the updating flag stays set
     * until the fetch callback runs, not only for this delay.
     */
    private static final int UPDATE_DELAY_MILLIS = 500;           // in milliseconds
    /**
     * Passed as the second argument to ResourceManager.download for each file.
     */
    private static final int WAIT_DELAY = 120000; // 2 min
    /**
     * Turns byte counts into kilobytes for progress values; any count below 1024 is reported as 1.
     */
    private static final int ONE_KB = 1024;

    /**
     * Keys of the UI_CHANGED bundle; the state value is an AppInstallState name.
     */
    public static final String APP_CAT_UI_CHANGED_KEY_APP_ID = "appId";
    public static final String APP_CAT_UI_CHANGED_KEY_STATE = "state";

    /**
     * Maps a download URL (the item description) to its task, and every access locks the map
     * itself. An entry is removed only when a new download for the same URL replaces it, so
     * finished tasks stay in the map.
     */
    private final Map<String, AsyncTask> threadPool = new HashMap<>();
    private final ApplicationInstallationInfoService installationInfoService;
    private final ResourceFactory resourceProcessor;
    final AppCatalog2 appCatalogStorage;
    @NotNull
    final AppCatJsonProcessor appCatJsonProcessor;
    private final ApplicationInstallationService installationService;
    private final AgentManager agentManager;
    private final Environment2 environment;
    private final FileSystem fileSystem;
    private final Context context;
    private final Handler handler;
    final MessageBus messageBus;
    final LogDispatcher logger;

    /**
     * Set when a refresh is scheduled and cleared in the fetch callback; volatile so that a change
     * on one thread is seen by others.
     */
    volatile boolean updating;

    /**
     * The package prefix is appended to form a details URI, e.g. MARKET_DETAILS_URL +
     * "com.example.app".
     */
    public static final String AMAZON_DETAILS_URL = "amzn://apps/android?asin=";
    public static final String MARKET_DETAILS_URL = "market://details?id=";

    /**
     * Bundle keys shared by TASK_STATE_CHANGE and INSTALL_CHANGED messages, including those built
     * by the nested progress handler.
     */
    public static final String BUNDLE_CATALOG_TASK_STATE = "catalogTaskState";
    public static final String BUNDLE_APP_TITLE = "title";
    public static final String BUNDLE_APP_ID = "appId";
    public static final String BUNDLE_APP_FILE_NAME = "fileName";
    public static final String BUNDLE_APP_USER_MESSAGE = "userMessage";
    public static final String BUNDLE_APP_IS_INSTALLED = "isInstalled";
    public static final String BUNDLE_APP_PROGRESS_VALUE = "value";

    @Inject
    public CatalogProcessor(@NotNull ApplicationInstallationInfoService installationInfoService,
                            @NotNull Context context,
                            @NotNull ResourceFactory resourceProcessor,
                            @NotNull AppCatalog2 appCatalogStorage, @NotNull ApplicationInstallationService installationService,
                            @NotNull AgentManager agentManager,
                            @NotNull Environment2 environment,
                            @NotNull FileSystem fileSystem,
                            @NotNull MessageBus messageBus, @NotNull LogDispatcher logger, Handler handler, @NotNull  AppCatJsonProcessor appCatJsonProcessor) {
        this.installationInfoService = installationInfoService;
        this.resourceProcessor = resourceProcessor;
        this.appCatalogStorage = appCatalogStorage;
        this.installationService = installationService;
        this.agentManager = agentManager;
        this.environment = environment;
        this.fileSystem = fileSystem;
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
        this.handler = handler;
        this.appCatJsonProcessor = appCatJsonProcessor;
    }

    /**
     * Starts download of application and installation to the device.
     *
     * @param application application instance which needs to be downloaded and installed.
     */
    public void beginDownloadAndInstall(final AppCatalogItem application) throws IOException, InterruptedException {
        logger.debugf("[AppCat] Beginning %s app download for package {%s} ..",
                (application.isStoreApp() ? "market" : "enterprise"), application.getPackagePrefix());
        // Marks the item read before branching, so store items and items with an empty URL are
        // marked too.
        appCatalogStorage.markAsRead(application);

        if (application.isPlayApp()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(MARKET_DETAILS_URL + application.getPackagePrefix()));
            // createChooser returns a new Intent, so the flag below is set on the chooser rather
            // than on the VIEW intent.
            intent = Intent.createChooser(intent, context.getString(StringResourceIds.app_catalog_open_item) + " " + application.getPackagePrefix());
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if(application.isAmazonApp()) {
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AMAZON_DETAILS_URL + application.getPackagePrefix()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // For enterprise items the description holds the download URL, which also serves as
            // the threadPool key.
            String url = application.getDescription();
            String appId = application.getPackagePrefix();
            // A null or empty URL is logged and nothing is started.
            if (TextUtils.isEmpty(url)) {
                logger.errorf("[CatalogProcessor][beginDownloadAndInstall] Empty install URL for %s", application);
                return;
            }
            startNewDownload(appId, url);
        }
    }

    /**
     * Installs the file into internal memory; returns false when the service throws
     * ApplicationServiceException as well as when it reports failure.
     */
    public boolean installApplication(String fileName) {
        logger.debugf("[CatalogProcessor][installApplication] - installing enterprise APK %s ...", fileName);
        boolean installationPassed = false;
        try {
            installationPassed = installationService.installApplication(fileName, StorageType.INTERNAL_MEMORY);
        } catch (ApplicationServiceException e) {
            logger.errorWithCause("[CatalogProcessor][installApplication] - failed!", e);
        }
        return installationPassed;
    }

    /**
     * Marks an item INSTALLING when its description matches a tracked download key whose task has
     * not finished. Does nothing while no download is tracked.
     */
    public void updateInstallationStatus() {
        // The lock keeps the map stable for the whole loop; checkExisting locks the same monitor
        // again, which Java monitors allow.
        synchronized (threadPool) {
            if (!threadPool.isEmpty()) {
                for (AppCatalogItem item : appCatalogStorage.getCache().getApps()) {
                    String filePath = item.getDescription();
                    AsyncTask task = checkExisting(filePath);
                    // Finished tasks remain in the map, so only PENDING or RUNNING tasks mark the
                    // item INSTALLING.
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        item.setInstallState(AppInstallState.INSTALLING);
                    }
                }
            }
        }
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
    public void onDeviceCommReady(Message2 message) {
        // Runs a refresh with no completion listener.
        downloadApplicationCatalog();
    }

    /**
     * The callback runs after the fetch whether it succeeded or failed. It clears the flag first
     * so a new refresh can start, then recounts the badge, refreshes managed statuses and finally
     * calls the optional listener.
     */
    public void downloadApplicationCatalog(final Optional<OnDownloadCompleteListener> optional) {
        final GetJsonCallback callback = new GetJsonCallback() {
            @Override
            public void onDownloadComplete() {
                updating = false;
                updateBadge();
                populateManagedAppsFromCatalog();
                if (optional.isPresent()) {
                    optional.get().downloadComplete();
                }
            }
        };

        // While a refresh is in flight, further requests are dropped, and the listener of a
        // dropped request is never called.
        if (updating) {
            logger.warning("[CatalogProcessor][downloadApplicationCatalog] Already updating App Catalog, ignoring request");
            return;
        }
        updating = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The "" argument is ignored by GetJsonAsyncTask.doInBackground.
                new GetJsonAsyncTask(appCatalogStorage, logger, appCatJsonProcessor, callback).execute("");
            }
        }, UPDATE_DELAY_MILLIS);
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.appcontrol.INSTALLATION_UI_CLOSED"))
    public void onInstallationUiClosed(Message2 message) {
        String packageName = message.getExtras().getString("package");
        Optional<AppCatalogItem> optionalItem = appCatalogStorage.getCache().findByAppId(packageName);

        logger.debugf("[CatalogProcessor][onInstallationUiClosed] Installation of %s has UI closed", packageName);
        boolean isApplicationInstalled = installationInfoService.isApplicationInstalled(packageName);

        // An item is marked failed only when it is in the catalog cache and its package is still
        // not installed after the installer UI closes.
        if (optionalItem.isPresent() && !isApplicationInstalled) {
            handleAppInstallationFailed(optionalItem.get());
        }
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.PACKAGE_INSTALLED"))
    public void onAppInstalled(Message2 message) {
        // Package events are ignored unless the agent reports the device as managed.
        if (!agentManager.isManaged()) {
            return;
        }

        String packageToInstall = message.getExtras().getString("package");
        AppCatalogItem item = findFromStorage(packageToInstall);
        // A package that is not in the cached catalog yields null and is ignored.
        if (item == null || !item.getPackagePrefix().equalsIgnoreCase(packageToInstall)) {
            return;
        }
        logger.debugf("[AppCat][onAppInstalled] Found entry in catalog, info=" + "{isMarket:%s, isMandatory:%s, isInstalled:%s}",
                item.isStoreApp(), item.isFeatured(), item.isInstalled());
        Bundle bundle = new Bundle();
        bundle.putString(APP_CAT_UI_CHANGED_KEY_APP_ID, item.getPackagePrefix());
        bundle.putString(APP_CAT_UI_CHANGED_KEY_STATE, AppInstallState.INSTALLED.name());

        // Tells the UI the item is INSTALLED, then asks for device info to be sent.
        messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.appcatalog.UI_CHANGED", null, bundle));
        messageBus.postMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());

        // A refresh failure is logged and the rest of the handling still runs.
        try {
            installationInfoService.refreshManagedApplicationStatus(packageToInstall);
        } catch (ManagerGenericException e) {
            logger.errorWithCause("[CatalogProcessor][onAppInstalled] Error refreshing applications status", e);
        }

        // Only enterprise items get an INSTALL_CHANGED message, with isInstalled true.
        if (!item.isStoreApp()) {
            notifyUser(item, true);
        }

        // Featured items lead to BLOCK_UNINSTALL, other items to PACKAGE_INSTALLED.mdm.
        notifyCatalogPackageAvailable(item);
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.PACKAGE_UNINSTALLED"))
    public void onAppUninstalled(Message2 message) {
        if (!agentManager.isManaged()) {
            return;
        }

        final String removedPackageName = message.getExtras().getString("package");
        AppCatalogItem item = findFromStorage(removedPackageName);
        if (item == null || !item.getPackagePrefix().equalsIgnoreCase(removedPackageName)) {
            return;
        }

        logger.debugf("[AppCat][onAppUninstalled] Found entry in catalog, info=" + "{isMarket:%s, isMandatory:%s, isInstalled:%s}",
                item.isStoreApp(), item.isFeatured(), item.isInstalled());

        Bundle bundle = new Bundle();
        bundle.putString(APP_CAT_UI_CHANGED_KEY_APP_ID, item.getPackagePrefix());
        // After removal the UI state goes back to INSTALL; unlike the install path, no managed
        // status refresh or availability message follows.
        bundle.putString(APP_CAT_UI_CHANGED_KEY_STATE, AppInstallState.INSTALL.name());
        messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.appcatalog.UI_CHANGED", null, bundle));
        messageBus.postMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());

        if (!item.isStoreApp()) {
            notifyUser(item, false);
        }
    }

    private void downloadApplicationCatalog() {
        downloadApplicationCatalog(Optional.<OnDownloadCompleteListener>absent());
    }

    private void startNewDownload(String packageName, String linkToFile) throws IOException {
        List<String> pathSegments = Uri.parse(linkToFile).getPathSegments();
        String fileName = pathSegments.get(pathSegments.size() - 1);

        String completeFilePath = environment.getDownloadPath() + fileName;
        File destinationFile = new File(completeFilePath);

        // A task already tracked for the same URL is cancelled without interrupting it and its
        // entry is dropped. With cancel(false), AsyncTask calls onCancelled only after
        // doInBackground returns.
        AsyncTask previousDownloadTask = checkExisting(linkToFile);
        if (previousDownloadTask != null) {
            previousDownloadTask.cancel(false);
            removeItem(linkToFile);
        }

        ResourceManager downloadResourceManager;
        try {
            // The listener is attached before the task runs, so it receives every event from INIT
            // onward.
            downloadResourceManager = resourceProcessor.create(linkToFile);
            downloadResourceManager.addListener(new DownloadResourceProgressHandler(context, destinationFile, packageName, messageBus));
        } catch (URISyntaxException e) {
            // Wrapped so callers only deal with IOException.
            throw new IOException(e.getMessage(), e);
        }

        AsyncTask<Object, Void, Void> downloadResourceTask = new DownloadResourceTask(downloadResourceManager, fileSystem, logger);
        // Registered before execute so updateInstallationStatus sees the download at once.
        addItem(linkToFile, downloadResourceTask);
        downloadResourceTask.execute(destinationFile);
    }

    private AsyncTask checkExisting(String name) {
        synchronized (threadPool) {
            return threadPool.get(name);
        }
    }

    private void addItem(String name, AsyncTask task) {
        synchronized (threadPool) {
            threadPool.put(name, task);
        }
    }

    private void removeItem(String name) {
        synchronized (threadPool) {
            threadPool.remove(name);
        }
    }

    /**
     * Sends INSTALL_CHANGED with the package prefix and the given installed flag.
     */
    private void notifyUser(AppCatalogItem appCatalogItem, boolean result) {
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_APP_ID, appCatalogItem.getPackagePrefix());
        bundle.putBoolean(BUNDLE_APP_IS_INSTALLED, result);
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.appcatalog.INSTALL_CHANGED", null, bundle));
    }

    /**
     * Runs only for installed items; a failing refresh is logged per item and the loop goes on.
     * Featured installed items are also sent BLOCK_UNINSTALL through
     * notifyCatalogPackageAvailable.
     */
    final void populateManagedAppsFromCatalog() {
        for (AppCatalogItem item : appCatalogStorage.getCache().getApps()) {
            if (!item.isInstalled()) {
                continue;
            }
            try {
                installationInfoService.refreshManagedApplicationStatus(item.getPackagePrefix());
            } catch (ManagerGenericException e) {
                logger.errorWithCause("[CatalogProcessor][populateManagedAppsFromCatalog] Error refreshing applications status", e);
            }
            if (item.isFeatured()) {
                notifyCatalogPackageAvailable(item);
            }
        }
    }

    /**
     * The new item count is the number of selected cached apps, e.g. 3 of 10 selected gives 3.
     */
    final void updateBadge() {
        int count = 0;
        for (AppCatalogItem item : appCatalogStorage.getCache().getApps()) {
            if (item.isSelected()) {
                count++;
            }
        }
        appCatalogStorage.setNewItemCount(count);
    }

    private void handleAppInstallationFailed(AppCatalogItem item) {
        // The state is set on the calling thread, while the message is posted on the handler.
        item.setInstallState(AppInstallState.INSTALL_FAILED);

        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_APP_ID, item.getPackagePrefix());
        bundle.putString(BUNDLE_APP_FILE_NAME, item.getDescription());
        bundle.putString(BUNDLE_APP_USER_MESSAGE, "");
        bundle.putString(BUNDLE_APP_TITLE, item.getName());
        bundle.putInt(BUNDLE_CATALOG_TASK_STATE, CatalogTaskState.INSTALL_FAILED.toInt());

        handler.post(new Runnable() {
            @Override
            public void run() {
                logger.debug("[CatalogProcessor][handleAppInstallationFailed] Updating status");
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.appcatalog.TASK_STATE_CHANGE", null, bundle));
            }
        });
    }

    private void notifyCatalogPackageAvailable(AppCatalogItem appCatalogItem) {
        Bundle bundle = new Bundle();
        bundle.putString("package", appCatalogItem.getPackagePrefix());
        if (appCatalogItem.isFeatured()) {
            messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.BLOCK_UNINSTALL", null, bundle));
        } else {
            messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.PACKAGE_INSTALLED.mdm", null, bundle));
        }
    }

    /**
     * Returns the first cached catalog item whose package prefix matches case-insensitively; a
     * null name never matches, so the result is then null.
     */
    private AppCatalogItem findFromStorage(String packageName) {
        AppCatalogItem foundItem = null;
        for (AppCatalogItem item : appCatalogStorage.getCachedCatalog()) {
            if (item.getPackagePrefix().equalsIgnoreCase(packageName)) {
                foundItem = item;
                break;
            }
        }
        return foundItem;
    }

    /**
     * One listener per download; it reports each event as a TASK_STATE_CHANGE bundle that carries
     * the package id and the destination path.
     */
    static final class DownloadResourceProgressHandler implements DownloadListener {
        private final Context context;
        private final File file;
        private final String appId;
        private final MessageBus messageBus;

        DownloadResourceProgressHandler(Context context, File file, String appId,
                                        MessageBus messageBus) {
            this.file = file;
            this.context = context;
            this.appId = appId;
            this.messageBus = messageBus;
        }

        @Override
        public void notify(DownloadEvent event, Object... args) {
            String filePath = file.getPath();  // file path
            String fileName = file.getName();  // file name
            switch (event) {
                case INIT:
                    notifyUI(CatalogTaskState.INIT, appId, filePath, context.getString(StringResourceIds.str_toast_download_started, fileName));
                    break;
                case DOWNLOAD_START:
                    // DOWNLOAD_START carries its size as the first argument; e.g. 5,000,000 bytes
                    // becomes 4882 KB and 500 bytes becomes 1.
                    Long value = (Long) args[0];
                    notifyUI(CatalogTaskState.DOWNLOAD_START, appId, filePath, context.getString(StringResourceIds.str_toast_download_started, fileName), value < ONE_KB ? 1 : (int) (value / ONE_KB));
                    break;
                case DOWNLOAD_PROGRESS:
                    // DOWNLOAD_PROGRESS carries its count as the second argument and is converted
                    // the same way, with the bare file name as the message.
                    value = (Long) args[1];
                    notifyUI(CatalogTaskState.DOWNLOAD_PROGRESS, appId, filePath, fileName, value < ONE_KB ? 1 : (int) (value / ONE_KB));
                    break;
                case DOWNLOAD_END:
                    notifyUI(CatalogTaskState.DOWNLOAD_END, appId, filePath, context.getString(StringResourceIds.str_toast_download_started, fileName));
                    break;
                case DOWNLOAD_ERROR:
                    notifyUI(CatalogTaskState.DOWNLOAD_ERROR, appId, filePath, context.getString(StringResourceIds.str_download_error, fileName));
                    break;
                case DOWNLOAD_CANCELED:
                    // The partial file is deleted before the UI is told; the result of delete is
                    // ignored.
                    file.delete();
                    notifyUI(CatalogTaskState.DOWNLOAD_CANCELED, appId, filePath, context.getString(StringResourceIds.str_download_was_canceled, file.getName()));
                    break;
                case END:
                    notifyUI(CatalogTaskState.END, appId, filePath, "");
                    break;
                default:
                    // Any event not listed above throws.
                    throw new IllegalArgumentException("Unrecognized progress state: " + event);
            }
        }

        private void notifyUI(CatalogTaskState state, String appId, String filePath, String message) {
            // Events without a size send 0 as the progress value.
            notifyUI(state, appId, filePath, message, 0);
        }

        private void notifyUI(CatalogTaskState state, String appId, String filePath, String message, int value) {
            Bundle bundle = new Bundle();
            bundle.putInt(CatalogProcessor.BUNDLE_CATALOG_TASK_STATE, state.toInt());
            bundle.putString(CatalogProcessor.BUNDLE_APP_ID, appId);
            bundle.putString(CatalogProcessor.BUNDLE_APP_FILE_NAME, filePath);
            // The title is always the generic download progress string, whatever the state.
            bundle.putString(CatalogProcessor.BUNDLE_APP_TITLE, context.getString(StringResourceIds.str_download_progress_title));
            bundle.putString(CatalogProcessor.BUNDLE_APP_USER_MESSAGE, message);
            bundle.putInt(CatalogProcessor.BUNDLE_APP_PROGRESS_VALUE, value);
            messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.appcatalog.TASK_STATE_CHANGE", null, bundle));
        }
    }

    /**
     * Downloads each File passed to execute; startNewDownload passes exactly one.
     */
    static final class DownloadResourceTask extends AsyncTask<Object, Void, Void> {
        private final LogDispatcher logger;
        private final ResourceManager downloadManager;
        private final FileSystem fileSystem;

        DownloadResourceTask(ResourceManager downloadManager, FileSystem fileSystem, LogDispatcher logger) {
            this.downloadManager = downloadManager;
            this.fileSystem = fileSystem;
            this.logger = logger;
        }

        protected Void doInBackground(Object... files) {
            for (Object file : files) {
                try {
                    File downloadFile = (File) file;
                    downloadManager.download(downloadFile, WAIT_DELAY);
                    // Clearing write for everyone and then granting it to the owner, plus read for
                    // everyone, leaves the owner with read and write and everyone else with read
                    // only.
                    downloadFile.setWritable(false, false);
                    downloadFile.setWritable(true, true);
                    downloadFile.setReadable(true, false);
                    ((File) file).deleteOnExit();
                } catch (DownloadException e) {
                    // A failed download is logged and its permissions are left unchanged; the loop
                    // moves on to the next file.
                    logger.errorWithCause("Download exception:", e);
                }
            }
            return null;
        }

        protected void onCancelled() {
            // Stops the resource manager when the task is cancelled.
            downloadManager.cancel();
        }
    }

}
