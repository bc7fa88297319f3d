/*
 * Fetches the catalog in the background, stores the list in the catalog cache, and refreshes any
 * icon that is missing or older than 72 hours. When it ends, on the main thread, it always calls
 * the callback, whether the fetch succeeded or failed.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.os.AsyncTask;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.appcatalog.AppCatJsonProcessor;
import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.appcatalog.AppCatalogStorageException;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class GetJsonAsyncTask extends AsyncTask<String, Void, Boolean> {

    private final LogDispatcher logger;
    private final AppCatalog2 appCatalogStorage;
    private final GetJsonCallback getJsonCallback;
    private final AppCatJsonProcessor processor;
    /**
     * 72 hours, that is 259,200,000 ms.
     */
    private static final long MAX_CACHE_PERIOD = TimeUnit.HOURS.toMillis(72);

    public GetJsonAsyncTask( AppCatalog2 appCatalogStorage, LogDispatcher logger, AppCatJsonProcessor processor, GetJsonCallback getJsonCallback) {
        this.appCatalogStorage = appCatalogStorage;
        this.logger = logger;
        this.processor = processor;
        this.getJsonCallback = getJsonCallback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // A null storage or a storage exception yields false; nothing is cached.
        if (appCatalogStorage != null) {
            try {
                List<AppCatalogItem> result = appCatalogStorage.fetchCatalog();
                appCatalogStorage.getCache().setApps(result);
                // Icons are refreshed after the cache is updated, and the result is ignored.
                downloadImages(result);
                return true;
            } catch (AppCatalogStorageException e) {
                logger.errorWithCause("Unable to configure application catalog", e);
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // Called for success and failure alike; isSuccess is not passed on.
        getJsonCallback.onDownloadComplete();
    }

    private boolean downloadImages(List<AppCatalogItem> items) {
        boolean updated = false;
        for (AppCatalogItem item : items) {
            File icon = new File(item.getIconPath());
            if (isOutdatedFile(icon)) {
                downloadIcon(item);
                updated = true;
            }
        }
        return updated;
    }

    private boolean isOutdatedFile(File file) {
        // An icon is outdated when it is missing or when its age exceeds the period, e.g. one
        // modified 73 hours ago.
        return !file.exists() || file.lastModified() + MAX_CACHE_PERIOD < System.currentTimeMillis();
    }

    public final void downloadIcon(AppCatalogItem item) {
        processor.downloadIcon(item.getIconUrl(), item.getIconPath());
    }
}
