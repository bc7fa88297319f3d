/*
 * Web view client for the kiosk activity. Link clicks go to the kiosk's navigation listener, while
 * load errors and unexpected blank pages refresh the kiosk. Certificate errors cancel the load,
 * and HTTP auth requests store their handler on the activity and open a dialog. It reads and
 * writes the activity's kioskWebView, authHandler and lastPageFinished fields directly.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;

@ApiMarker
class KioskWebViewClient extends WebViewClient {
    final KioskActivity activity;

    KioskWebViewClient(KioskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String msg, String failingUrl) {
        Log.e("soti", String.format(
                "[KioskActivity$KioskWebViewClient][onReceivedError] Error url[%s] description[%s]",
                failingUrl, msg));
        activity.refreshKiosk();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Defaults to handled, so an exception from a launcher stops the WebView from following
        // the link. When no launcher takes the URL, the view switches to kiosk mode and false lets
        // the WebView load the URL itself.
        boolean isHandled = true;
        try {
            isHandled = activity.kioskWebView.getNavigationListener().navigate(url);
        } catch (UriLaunchException exception) {
            Log.e("soti", "Exception KioskLaunchers:", exception);
        }
        if (!isHandled) {
            activity.kioskWebView.showWebView();
        }
        return isHandled;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Every certificate error cancels the load; no error type is allowed to proceed.
        handler.cancel();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, final String host, final String realm) {
        Log.d("soti",
                "[KioskActivity$KioskWebViewClient][onReceivedHttpAuthRequest] Got HTTP Auth request");
        // The handler is stored on the activity so that it stays reachable after this callback
        // returns; the dialog is opened with the host and realm as arguments.
        activity.authHandler = handler;
        final Bundle args = new Bundle();
        args.putString("host", host);
        args.putString("realm", realm);
        activity.showDialog(2, args);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("soti",
                String.format("[KioskWebView$KioskWebViewClient][onPageFinished] URL: %s", url));

        if ("about:blank".equals(url)) {
            // On KitKat, a blank page that finishes within 800 ms of the last finish is ignored
            // and only moves the timestamp. For example, with the last finish at 10000 ms, a blank
            // page at 10500 ms is ignored, while one at 11000 ms refreshes the kiosk.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && System.currentTimeMillis() - activity.lastPageFinished < 800L) {
                Log.d("soti",
                        "[KioskWebView$KioskWebViewClient][onPageFinished] ignoring blank page update");
                activity.lastPageFinished = System.currentTimeMillis();
            } else {
                Log.d("soti",
                        "[KioskWebView$KioskWebViewClient][onPageFinished] Navigated to blank page, reloading kiosk");
                activity.refreshKiosk();
            }
        } else {
            activity.lastPageFinished = System.currentTimeMillis();
        }
    }
}
