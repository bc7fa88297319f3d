/*
 * Downloads every screenshot URL that a catalog item lists into the app-catalog cache folder,
 * decodes each file into a bitmap and appends it to a list the caller supplied, reporting progress
 * after each image. WorkerFragment runs execute on a pool thread. The first download or URL
 * failure stops the loop and is rethrown as a WorkerException, and bitmaps added before it stay in
 * the list.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.download.ResourceManager;
import net.quaritor.mobicontrol.download.ResourceFactory;
import net.quaritor.mobicontrol.util.func.collections.Joiner;
import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerTask;

import org.jetbrains.annotations.NotNull;

/**
 * This class is used in conjunction with a <code>WorkerFragment</code> to download screenshots of a
 * particular <code>AppCatalogItem</code> and add them to a given <code>List<Bitmap></code>
 *
 * <p>Utilizes <code>ResourceManager</code> to perform downloads into the cache folder.</p>
 *
 * <p>Download failures and invalid urls are both reported as <code>WorkerException</code>.</p>
 *
 */
public class ScreenshotLoader extends WorkerTask {

    /**
     * Passed as the wait limit to every download call.
     */
    private static final int WAIT_DELAY = 120000;

    private final AppCatalogItem entry;
    private final ResourceFactory resourceManagerProcessor;
    private final Environment2 environment;
    private final LogDispatcher logger;
    private final List<Bitmap> screenshotHolder;

    public ScreenshotLoader(AppCatalogItem entry, ResourceFactory resourceManagerProcessor, Environment2 environment,
                    LogDispatcher logger, List<Bitmap> screenshotHolder) {
        this.entry = entry;
        this.resourceManagerProcessor = resourceManagerProcessor;
        this.environment = environment;
        this.logger = logger;
        this.screenshotHolder = screenshotHolder;
    }

    @Override
    public void execute(@NotNull Bundle runtimeData) throws WorkerException {
        // Only rises after a screenshot succeeds, and any failure throws, so index n always pairs
        // with the n-th URL's cache key.
        int screenshotId = 0;
        for (String screenshotUrl : entry.getTags()) {
            try {
                ResourceManager resourceManager = resourceManagerProcessor.create(screenshotUrl);
                // The same path is both the download target and the decode source.
                final String screenshotCacheKey = Joiner.on(File.separator).join(environment.getAppCatCachePath(), entry.getCacheKey(screenshotId));
                resourceManager.download(new File(screenshotCacheKey), WAIT_DELAY);
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that
                // value is added as it is.
                screenshotHolder.add(BitmapFactory.decodeFile(screenshotCacheKey));
                // WorkerFragment posts this to the UI thread only if a listener is bound for the
                // task's tag, so updates made while unbound are dropped.
                publishProgress(runtimeData);
                screenshotId++;
            } catch (DownloadException e) {
                logger.warningWithCause("[ScreenshotLoader][loadInBackground] Failed to download screenshot " + screenshotUrl, e);
                // WorkerTaskWrapper catches this and reports it through the failure callback.
                throw new WorkerException(e);
            } catch (URISyntaxException e) {
                logger.warningWithCause("[ScreenshotLoader][loadInBackground] Failed to download screenshot. Invalid url: " +
                                                screenshotUrl, e);
                throw new WorkerException(e);
            }
        }
    }
}
