package com.obdator.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

/**
 * Creates and manages content observers for system settings that need monitoring
 */
class SettingsObserverRegistry {
    // Handle to main application context
    private Context context;
    // Handle to content resolver
    private ContentResolver resolver;

    // Shared preferences listener
    private PreferenceChangeListener prefsListener;
    // Secure system settings observer
    private ContentObserver settingsObserver;
    // Observer for the browser's bookmarks
    private ContentObserver browserBookmarksObserver;
    // Observer for Chrome bookmarks
    private ContentObserver chromeBookmarksObserver;

    // Flags indicating which observers to create
    private boolean prefsEnabled;
    private boolean settingsEnabled;
    private boolean chromeBookmarksEnabled;
    private boolean browserBookmarksEnabled;

    // The system browser's bookmarks and history provider, which later SDKs no longer name
    static final Uri BROWSER_BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    // Chrome's bookmarks provider, which is undocumented
    private static final Uri CHROME_BOOKMARKS_URI =
            Uri.parse("content://com.android.chrome.browser/bookmarks");

    /**
     * Creates the observer's registry, but does not register any observers until
     * {@link #register(Handler)} is called on the returned object. Specify which
     * observers to register by passing bitmasks as the introspectFlags
     *
     * @param ctx Context object
     * @param introspectFlags
     *            Bitmask specifying which observers to create. Available
     *            flags are as follows:
     *            <table>
     *            <tr><td>1</td><td>Shield-related preferences</td></tr>
     *            <tr><td>2</td><td>USB debugging and unknown sources settings</td></tr>
     *            <tr><td>4</td><td>Chrome bookmarks</td></tr>
     *            <tr><td>8</td><td>Browser bookmarks</td></tr>
     *            </table>
     */
    public SettingsObserverRegistry(Context ctx, int introspectFlags) {
        // Store needed objects
        this.context = ctx;
        this.resolver = ctx.getContentResolver();

        // Determine which observers to create
        prefsEnabled = ((introspectFlags & 1) == 1);
        // Each bit is tested on its own, so flags combine. For example, 6 enables the settings and
        // Chrome bookmark observers. Bits above 8 are ignored.
        settingsEnabled = ((introspectFlags & 2) == 2);
        chromeBookmarksEnabled = ((introspectFlags & 4) == 4);
        browserBookmarksEnabled = ((introspectFlags & 8) == 8);

        // Initialize observers to "not created"
        prefsListener = null;
        // Null marks an observer as not registered, and unregister relies on this to skip it.
        settingsObserver = null;
        browserBookmarksObserver = null;
        chromeBookmarksObserver = null;
    }

    /**
     * Registers observers according to the flags specified when this object
     * was created.
     *
     * Any previous observer will be cancelled before creating new ones.
     *
     * @param handler the Handler on which change events should occur
     *
     * @return this SettingsObserverRegistry, so that register() can be called immediately
     *         after creation
     */
    public SettingsObserverRegistry register(Handler handler) {
        // Unregistering first keeps a repeated register call from leaving duplicate observers
        // behind.
        unregister();

        if (prefsEnabled) {
            // The preference listener does not take the handler.
            prefsListener = new PreferenceChangeListener(context).register();
        }
        if (settingsEnabled) {
            settingsObserver = new SystemSettingsObserver(context, handler);
            // notifyForDescendants is true, so a change to any secure setting fires the observer,
            // which compares only the settings it tracks.
            resolver.registerContentObserver(Settings.Secure.CONTENT_URI, true, settingsObserver);
        }
        if (browserBookmarksEnabled) {
            browserBookmarksObserver = new BrowserHistoryObserver(context, handler,
                    BROWSER_BOOKMARKS_URI);
            // Each observer is registered on the same URI it was built with.
            resolver.registerContentObserver(BROWSER_BOOKMARKS_URI, true, browserBookmarksObserver);
        }
        if (chromeBookmarksEnabled) {
            chromeBookmarksObserver = new BrowserHistoryObserver(context, handler,
                    CHROME_BOOKMARKS_URI);
            resolver.registerContentObserver(CHROME_BOOKMARKS_URI, true, chromeBookmarksObserver);
        }

        return this;
    }

    /**
     * Unregisters all observers registered by register()
     */
    public void unregister() {
        // Each reference is cleared after removal, so a second call to unregister does nothing.
        if (prefsListener != null) {
            prefsListener.unregister();
            prefsListener = null;
        }
        if (settingsObserver != null) {
            resolver.unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        if (browserBookmarksObserver != null) {
            resolver.unregisterContentObserver(browserBookmarksObserver);
            browserBookmarksObserver = null;
        }
        if (chromeBookmarksObserver != null) {
            resolver.unregisterContentObserver(chromeBookmarksObserver);
            chromeBookmarksObserver = null;
        }
    }

}
