/*
 * Wraps the kiosk WebView. It copies browser settings from the lockdown settings, offers each URL
 * to a navigation listener before loading it in the view, loads profile HTML, and tracks whether
 * the view is in live kiosk browsing mode. showKiosk and showProfile both reset the view into
 * non-kiosk mode first. showWebView, called by the web view client when no launcher took a link,
 * switches to kiosk mode, and goBack depends on that mode. Members are injected inside the
 * constructor, so the injector must be ready before construction.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;
import net.quaritor.mobicontrol.lockdown.logging.LockdownLogger;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Provides web view presentation for user profile and kiosk.
 *
 */
public class KioskWebView {

    /**
     * False after every showKiosk or showProfile and true only after showWebView; goBack reads it
     * so that page history is used only while live browsing.
     */
    private boolean kioskActive;

    @Inject
    private AdminModeDirector adminModeDirector;

    @Inject
    private LockdownSettings kioskSettings;

    @Inject
    LogDispatcher logger;

    @Inject
    LockdownLogger debugLog;

    private final UrlNavigationListener navigationListener;

    /**
     * Single background thread on which loadHtml queues profile work; because there is only one
     * thread, queued profiles run in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created during construction with the no-argument Handler, so posted runnables run on the
     * constructing thread's looper, which is where the WebView is used.
     */
    final Handler handler = new Handler();
    final WebView webView;

    public KioskWebView(WebView webView, UrlNavigationListener navigationListener, WebViewClient webViewClient) {
        Preconditions.checkNotNull(webView, "webView parameter can't be null.");
        Preconditions.checkNotNull(navigationListener, "navigationListener parameter can't be null.");

        // Injection has to happen before applySettings, because that method reads the injected
        // kioskSettings; moving it later would dereference a null field.
        BaseApplication.getInjector().injectMembers(this);

        this.webView = webView;
        applySettings();

        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(new WebChromeClient());

        this.navigationListener = navigationListener;
    }

    /**
     * Copies each lockdown setting onto the WebView settings. It runs again on every show, so
     * settings that changed since the last show are applied.
     */
    private void applySettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(kioskSettings.isSaveFormData());
        webSettings.setSavePassword(kioskSettings.isSavePasswords());
        webSettings.setGeolocationEnabled(kioskSettings.isLocationEnabled());
        webSettings.setJavaScriptEnabled(kioskSettings.isJScriptEnabled());
        webSettings.setDomStorageEnabled(kioskSettings.isDomStorageEnabled());
        webSettings.setSupportZoom(kioskSettings.isZoomEnabled());
        webSettings.setBuiltInZoomControls(kioskSettings.isBuiltInZoomEnabled());
        webSettings.setCacheMode(kioskSettings.getCacheMode());
        webSettings.setNeedInitialFocus(kioskSettings.isNeedInitialFocus());
        webSettings.setUseWideViewPort(kioskSettings.isWideViewEnabled());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(kioskSettings.isJScriptNewWindowEnabled());
    }

    /**
     * Gets a value indicating whether active mode is kiosk (web view). Set {@code false}, when user profile mode image is activated.
     *
     * @return a value indicating whether active mode is kiosk.
     */
    public boolean isKioskActive() {
        return kioskActive;
    }

    /**
     * Set a value indicating whether active mode is kiosk (web view). Set {@code false}, when user profile mode image is activated.
     *
     * @param activate a value indicating whether active mode is kiosk
     */
    public void setKioskActive(boolean activate) {
        kioskActive = activate;
    }

    /**
     * Shows web view with specified URL address.
     *
     * @param usr url address to view.
     */
    public void showKiosk(@NotNull final String usr) {
        logger.debug("[KioskWebView][showKiosk] start");
        prepareKiosk();
        if (usr != null) {
            logger.debugf("[KioskWebView][showKiosk] usr:%s", usr);
            launchUrl(usr);
        }
    }


    /**
     * Shows web view with specified html data.
     *
     * @param thtml html data to display.
     */
    public void showProfile(final String baseUrl, final String thtml) {
        // prepareKiosk runs before the HTML is queued, so the profile starts with kiosk mode
        // cleared, scroll bars hidden and zoom off.
        prepareKiosk();
        loadHtml(baseUrl, thtml);
    }


    /**
     * The order matters: settings are applied first and zoom is turned off afterwards, so zoom
     * stays disabled whatever the lockdown setting says, until showWebView applies the settings
     * again.
     */
    private void prepareKiosk() {
        applySettings();
        setKioskActive(false);
        resetScrollAndZoom();
    }

    private void resetScrollAndZoom() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
    }

    /**
     * Launcher schemes such as intent: or launch: are consumed when navigate returns true, and
     * nothing is loaded. Otherwise, as with an https URL that has no launcher, the load is posted
     * to the handler thread. A UriLaunchException is only logged, so the view keeps whatever it
     * showed before.
     */
    private void launchUrl(final String url) {
        try  {
            if (!navigationListener.navigate(url)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);

                    }
                });
            }
        } catch (UriLaunchException e) {
            logger.errorf("error launching: %s", url);
        }
    }

    /**
     * When called on the handler's thread, the blank page loads at once while the profile load
     * travels through the executor and back through the handler, so the blank load always reaches
     * the view first.
     */
    private void loadHtml(final String baseUrl, final String html) {
        String blank = "";
        // clear the view before the profile is displayed
        webView.loadDataWithBaseURL("file://", blank, "text/html", "utf-8", null);

        logger.debug("[KioskWebView] About to post Runnable");

        // Two quick showProfile calls display in call order, because both the single-thread
        // executor and the handler run tasks in submission order.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                logger.debug("[KioskWebView] Loading Profile");
                logger.debug("[KioskWebView] Profile Loaded...");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.debug("[KioskWebView] Displaying Profile");
                        debugLog.log("about to display the following HTML", html);
                        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
                        logger.debug("[KioskWebView] Profile Displayed");
                    }
                });
                logger.debug("[KioskWebView] Display Runnable Posted");
            }
        });
        logger.debug("[KioskWebView] Runnable Posted");
    }

    /**
     * Switches to kiosk web view mode.
     */
    void showWebView() {
        setKioskActive(true);
        webView.clearView();

        applySettings();

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // The view requests focus on every press, and on release if it has lost focus, so it
        // regains focus whenever it is touched.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.requestFocus();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the WebView's own touch handling, so
                // scrolling and link taps still work.
                return false;
            }
        });
    }

    /**
     * Performs an attempt to switch to administration mode.
     */
    public void attemptAdminMode() {
        adminModeDirector.attemptAdminMode();
    }

    /**
     * Handles back key action.
     *
     * @return {@code true} when back action is processed by kiosk, otherwise should be handled by the activity.
     */
    public boolean goBack() {
        logger.debug("[KioskWebView][KioskWebView][goBack] before");
        if (isKioskActive() && webView.canGoBack()) {
            logger.debug("[KioskActivity][KioskWebView][goBack]");
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Saves web view state.
     *
     * @param outState a destination bundle object to save state.
     */
    public void saveState(Bundle outState) {
        // Only the WebView's own state is saved; kioskActive is not stored, so after restoreState
        // it keeps its current value until the next show call.
        webView.saveState(outState);
    }

    /**
     * @param savedInstanceState a bundle object with saved web view state.
     */
    public void restoreState(Bundle savedInstanceState) {
        webView.restoreState(savedInstanceState);
    }

    /**
     * @return navigation listener for URL loading.
     */
    public UrlNavigationListener getNavigationListener() {
        return navigationListener;
    }

}
