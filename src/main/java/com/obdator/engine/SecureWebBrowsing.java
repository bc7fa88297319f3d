package com.obdator.engine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The SecureWebBrowsing happen in a background thread and return notifications via a
 * listener pattern:
 * <ul>
 * <li>URL classification
 * <li>Ignore list manipulation
 * <li>Protect URL management
 * </ul>
 */
public final class SecureWebBrowsing {

    /**
     * Whether the last blocked URL came from secure web browsing
     */
    private static boolean lastBlockFromSecureWeb = false;


    // Private constructor, class can't be instantiated
    private SecureWebBrowsing() {
    }

    /**
     * Adds a URL classification listener to the list of interested parties of SecureWebBrowsing events
     *
     * @param listener  Implementor of the SecureWebBrowsingListener interface
     */
    public static void addListener(SecureWebBrowsingListener listener) {
        UrlClassifier.addListener(listener);
    }

    /**
     * Removes a URL classification from the list of interested parties of SecureWebBrowsing events
     *
     * @param listener  Implementor of the SecureWebBrowsingListener interface
     */
    public static void removeListener(SecureWebBrowsingListener listener) {
        UrlClassifier.removeListener(listener);
    }


    /**
     * Returns boolean value for enabled status
     *
     * @param context Application Context
     */
    public static boolean getEnabled(Context context) {
        // All three conditions must hold. Evaluation stops at the first false one, so later
        // preferences are not read.
        boolean enabled = EngineLicenseManager.isInitOptionSet(context, InitOptionsEnum.OPTION_SECUREWEB) &&
                AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_SECURE_BROWSING") &&
                ActiveProtection.getMasterSwitchEnabled(context);
        return enabled;
    }


    /**
     * Sets the enabled status
     *
     * @param context Application Context
     * @param isEnabled Secure web Browsing setting
     */
    public static void setEnabled(Context context, boolean isEnabled) {
        // ContextGuard is reset on every call, even when the stored value already equals
        // isEnabled.
        ContextGuard.reset(context);

        // The preference is written only when its value actually changes.
        if (AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_SECURE_BROWSING") != isEnabled) {
            AppPreferencesEngine.setBooleanPreference(context, "PREF_SHIELDS_SECURE_BROWSING", isEnabled);
        }
    }


    /**
     * Block a URL
     *
     * @param context Application Context
     * @param url URL to block
     */
    public static void blockUrl(Context context, String url) {
        // Order: open the block page, clear the secure-web flag, then remove the URL from history.
        UrlCheckTask.openRedirect(context, getBlockPageUrl(context), false);
        setWasLastBlockFromSecureWeb(false);
        UrlCheckTask.deleteFromHistory(context, null, url);
    }


    /**
     * Allow a URL to be visited for a temporary period of time (30s)
     *
     * @param context Application Context
     * @param url URL to visit
     */
    public static void continueToUrl(Context context, String url) {
        // Ignore the URL, with and without the www. prefix, for
        // thirty seconds so they can get to the page they'd like
        String normalized = normalizeUrl(url);
        UrlChecker.ignoreUrl(normalized, Long.valueOf(30000));
        if (normalized.startsWith("www.")) {
            UrlChecker.ignoreUrl(normalized.substring(4), Long.valueOf(30000));
        } else {
            UrlChecker.ignoreUrl("www." + normalized, Long.valueOf(30000));
        }

        // Let them go to the URL they wanted
        UrlCheckTask.openRedirect(context, url, false);
    }


    /**
     * Ignores the given URL for the given length of time, in milliseconds
     *
     * @param context Application Context
     * @param baseUrl URL to ignore
     * @param lengthMillis amount of time to suppress notifications
     */
    public static void temporarilyIgnoreUrl(Context context, String baseUrl, long lengthMillis) {
        // Normalize URL
        String normalized = normalizeUrl(baseUrl);

        // Tell the UrlChecker to ignore this exact URL for given period of time
        UrlChecker.ignoreUrl(normalized, lengthMillis);
        // Also tell the UrlChecker to ignore the URL with or without the www. prefix
        if (normalized.startsWith("www.")) {
            UrlChecker.ignoreUrl(normalized.substring(4), lengthMillis);
        } else {
            UrlChecker.ignoreUrl("www." + normalized, lengthMillis);
        }

        // Done
        return;
    }

    /**
     * Determines whether the last scanned URL resulted in the user
     * being blocked from secure browsing or not
     *
     * @return true if the last scanned URL triggered a block action
     */
    public static boolean getWasLastBlockFromSecureWeb() {
        return lastBlockFromSecureWeb;
    }

    /**
     * Sets whether the last blocked URL came from secure web browsing
     *
     * @param wasBlocked flag indicating whether the last blocked
     * URL is from secure web browsing
     */
    protected static void setWasLastBlockFromSecureWeb(boolean wasBlocked) {
        lastBlockFromSecureWeb = wasBlocked;
    }


    /**
     * Returns the Block Page URL
     *
     * @param context Application Context
     * @return String containing the URL of the Block Page
     */
    public static String getBlockPageUrl(Context context) {
        return AppPreferencesEngine.getStringPreference(context, "PREF_SECURE_BROWSING_BLOCK_URL");
    }

    /**
     * Stores the given location as the block page URL
     *
     * @param ctx Application Context
     * @param blockPageLocation location of the block page
     */
    public static void setBlockPageUrl(Context ctx, String blockPageLocation) {
        // The block URL is stored before the redirect page is reinitialized.
        AppPreferencesEngine.setStringPreference(ctx, "PREF_SECURE_BROWSING_BLOCK_URL", blockPageLocation);
        // Need to reinitialize because the block URL changed
        initializeRedirectionPage(ctx);
    }


    /**
     * Classifies a URL in a new thread, notifying registered listeners when the check has finished
     *
     * @param context Application Context
     * @param url   URL to check
     */
    public static void classifyUrl(Context context, String url) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; otherwise the constructor throws.
        new Thread(new UrlCheckTask(url, context, new Handler(), true)).start();
    }


    /**
     * Classifies a URL synchronously, returning the results immediately
     *
     * @param context Application Context
     * @param url   URL to check
     * @param timeoutMillis Timeout value (in milliseconds)
     */
    public static UrlClassificationEnum classifyUrlSync(Context context, String url, int timeoutMillis)
            throws MalformedURLException {
        // Normalize the url
        URL joUrl = new URL(url);
        // new URL rejects strings without a known protocol with MalformedURLException; the
        // result's string form then replaces the argument.
        url = joUrl.toString();

        // Do the work
        com.obdator.engine.UrlResult uResult = new UrlChecker().check(context, url, timeoutMillis);

        // Process the result
        int status = uResult.status;
        // Any status not listed below, such as 4 and 7, leaves the result Unknown.
        UrlClassificationEnum classification = UrlClassificationEnum.Unknown;
        switch (status) {
            case 6:
                classification = UrlClassificationEnum.Phishing;
                break;
            case 3:
                classification = UrlClassificationEnum.Suspicious;
                break;
            case 1:
                classification = UrlClassificationEnum.KnownBadPage;
                break;
            case 2:
                classification = UrlClassificationEnum.KnownBadDomain;
                break;
            case 8:
                classification = UrlClassificationEnum.InIgnoreList;
                break;
            case 5:
            case 0:
                classification = UrlClassificationEnum.Clean;
                break;
            case 4:
            case 7:
                classification = UrlClassificationEnum.Unknown;
                break;
        }

        return classification;
    }

    /**
     * Strip any unnecessary information from the url.
     *
     * http://hostname:port/blah?query=value becomes hostname:port/blah
     *
     * @param urlStr
     *            The url to clean
     *
     * @return The cleaned up url
     */
    public static String normalizeUrl(String urlStr) {
        if (urlStr.contains("http")) {
            int schemeEndPos = urlStr.indexOf("://");
            if (schemeEndPos >= 0) {
                urlStr = urlStr.substring(schemeEndPos + 3);
            }
        }

        // Everything from the first '?' on is dropped, so query strings never reach the ignore
        // list.
        int questionMarkPos = urlStr.indexOf('?');
        if (questionMarkPos >= 0) {
            urlStr = urlStr.substring(0, questionMarkPos);
        }

        return urlStr;
    }

    /**
     * Keeps track of the URL to use when redirecting to the download block
     * page, initializing it when missing or stale.
     *
     * @param ctx
     *            Context for getting at preferences
     *
     * @returns String form of the URL to use to redirect to the download block
     *          page for Secure Web Browsing
     */
    protected static String getRedirectPageUrl(Context ctx) {
        // Do we have a url yet?
        if (!AppPreferencesEngine.preferenceExists(ctx, "PREF_SECURE_BROWSING_REDIR_URL")) {
            // We don't have the value yet, init it
            initializeRedirectionPage(ctx);
            Logging.d("Initialized protect url");
        } else {
            // We have a value, but wait, it might be stale. Does the file exist?
            String redirectHtmlPath = AppPreferencesEngine.getStringPreference(ctx, "PREF_SECURE_BROWSING_REDIR_URL");
            File f = new File(buildRedirectPageUrl());

            // An empty stored value is treated the same as a missing one.
            if (redirectHtmlPath.equals("") || !f.exists()) {
                // We don't have a value, or it points to a non-existent file,
                // so reinitialize it.
                initializeRedirectionPage(ctx);
                Logging.d("Initialized protect url");
            }
        }

        // Do we have a redirection page yet?
        String redirectPage = AppPreferencesEngine.getStringPreference(ctx, "PREF_SECURE_BROWSING_REDIR_URL");
        // If the redirect preference is still empty, the block page URL is used instead.
        if (redirectPage.equals("")) {
            // Use the block_url
            redirectPage = AppPreferencesEngine.getStringPreference(ctx, "PREF_SECURE_BROWSING_BLOCK_URL");
            Logging.d("no protect url, using block");
        }

        return redirectPage;
    }

    /**
     * Builds and returns the path of the local redirection page used when
     * a malicious URL is detected by Secure Web Browsing
     *
     * @return String path of the local redirection page
     */
    private static String buildRedirectPageUrl() {
        // Get directory name
        String dirName = Environment.getExternalStorageDirectory().getPath() +
                "/webroot/";

        // Return the filespec for the file which will be displayed in the browser
        // to indicate that a blocked web page was blocked
        String fargs = "?a=" + System.currentTimeMillis();
        // The timestamp query makes the returned path differ on every call.
        return dirName + "protect.html" + fargs;
    }

    /**
     * Initializes the URL of the redirection HTML page used by Secure Web Browsing
     */
    protected static void initializeRedirectionPage(Context ctx) {
        // This always stores the same fixed URL, overwriting whatever was stored before; the block
        // page URL is not read.
        String redirectUrl = "http://www.vendor.example/protect/";
        AppPreferencesEngine.setStringPreference(ctx, "PREF_SECURE_BROWSING_REDIR_URL", redirectUrl);
        Logging.d("protect url is " + redirectUrl);

        // Done
        return;
    }


}
