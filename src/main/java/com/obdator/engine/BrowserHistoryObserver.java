package com.obdator.engine;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.Date;

/**
 * Monitors changes to the browser's bookmarks
 */
final class BrowserHistoryObserver extends ContentObserver {
    // Handle to the main application context.
    private Context context;
    // Handler with which to kick off new threads
    private Handler handler;
    // URI we're observing
    private Uri watchedUri;
    // Last date visited by the browser
    private Date lastVisitDate;

    // Fields we want to extract
    private static final String[] PROJECTION = new String[] { "_id", "url", "date" };

    /**
     * Creates a watcher to monitor system bookmarks
     *
     * @param ctx Application Context
     * @param forHandler
     *            Handler on which to process change events
     * @param uriToWatch URI of the content provider to watch.
     */
    public BrowserHistoryObserver(Context ctx, Handler forHandler,
            Uri uriToWatch) {
        // Passing the handler to super makes onChange run on that handler's thread; the same
        // handler is given to each UrlCheckTask.
        super(forHandler);
        this.context = ctx;
        this.handler = forHandler;
        this.watchedUri = uriToWatch;
        this.lastVisitDate = null;
    }

    /**
     * Disables asking the internal handler to deliver the notification
     */
    @Override
    public boolean deliverSelfNotifications() {
        // Self-change notifications are not delivered to this observer.
        return false;
    }

    /**
     * Called when bookmark content changes
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        checkNewVisits();
    }

    /**
     * Checks for recent bookmarked URLs and hands them off for checking
     */
    private void checkNewVisits() {

        // Only perform checks if Secure Web Browsing is enabled
        if (!SecureWebBrowsing.getEnabled(context)) {
            // Nothing is queried while Secure Web Browsing is disabled, and lastVisitDate stays as
            // it was.
            return;
        }

        // Initialize search parameters
        int visitLimit = 1;
        // Rows dated at or after the current time are excluded. The value is a number, so the
        // selection holds no outside text.
        long nowMillis = System.currentTimeMillis();

        // Query the most recent visits that have been flagged in the database for visiting
        String selection = "visits > 0" + " and " + "date" + " < '" + nowMillis + "'";
        // Sorting newest first means the single row read below is the latest visit.
        String sortOrder = "date" + " DESC";
        Cursor cursor = context.getContentResolver().query(watchedUri, PROJECTION,
                selection, null, sortOrder);

        // If we received records, let's process them; otherwise, don't waste time
        if (cursor != null) {
            // An empty result skips the loop; the cursor is still closed below.
            if (cursor.moveToFirst()) {
                // Loop through visits, processing individually
                int rowCount = 0;
                // visitLimit is 1, so each change checks at most the newest row.
                while (!(cursor.isAfterLast()) && (rowCount < visitLimit)) {
                    // Get date visited
                    int dataIndex;
                    dataIndex = cursor.getColumnIndex("date");
                    // The date column holds milliseconds since the epoch.
                    Date visitDate = new Date(cursor.getLong(dataIndex));

                    // Since our query matches the most recent batch of rows in the database,
                    // and we're only checking one of those - the most recent - we have to
                    // keep track of what the most recently visited time was at the end of
                    // the last visit so that the most recent row in each batch is not listed
                    // twice. Check in this guard clause to avoid checking the same URL twice
                    if ((this.lastVisitDate == null)
                            // Also capture the case where the system clock has changed
                            || (this.lastVisitDate.getTime() > new Date().getTime())
                            || visitDate.after(this.lastVisitDate)) {
                        dataIndex = cursor.getColumnIndex("url");
                        String url = cursor.getString(dataIndex);

                        // Remember the last visits we checked
                        this.lastVisitDate = visitDate;

                        // Use a background thread to check the url
                        Logging.d("Checking url: " + url);
                        // Each URL is checked on a new thread, so onChange returns at once.
                        Thread t = new Thread(new UrlCheckTask(url, context, handler, false));
                        t.start();
                    }

                    // Get ready for next iteration
                    rowCount = rowCount + 1;
                    cursor.moveToNext();
                }
            }

            // Close the cursor
            cursor.close();
        }
    }
}
