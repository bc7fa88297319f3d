package net.quaritor.mobicontrol.tnc;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TcWebViewClient extends WebViewClient {
    final TcActivity activity;

    TcWebViewClient(TcActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.connectAndLoadTc(view, url);
        return true;
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        activity.logger.errorf("[TcActivity$TCClient][onReceivedSslError] Got SSL error: " + error);
        // ignore ssl errors
        handler.proceed();
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        if (activity.isActivityAlive) {
            // 1 is the activity's load timeout message
            activity.timeoutHandler.removeMessages(1);
            activity.webView.setVisibility(View.VISIBLE);
            activity.progressIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.logger.errorf("[TcActivity$TCClient][onReceivedError] Got error: %s | desc: %s", errorCode, description);
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (activity.isActivityAlive) {
            activity.showErrorDialog();
        }
    }
}
