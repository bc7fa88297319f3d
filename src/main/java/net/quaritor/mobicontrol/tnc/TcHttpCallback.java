/*
 * Adapts a finished HTTP response to a TcContentCallback. Status 200 passes on the body together
 * with the MIME type and charset taken from the first Content-Type header. Any other status
 * reports a failure whose text contains the code.
 */
package net.quaritor.mobicontrol.tnc;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import java.net.HttpURLConnection;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.util.ContentTypeUtils;

@ApiMarker
public class TcHttpCallback extends AsyncCallback {

    private final TcContentCallback callback;

    protected TcHttpCallback(TcContentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(HttpResponse httpResponse) {
        final int statusCode = httpResponse.getStatus();
        if (statusCode == HttpURLConnection.HTTP_OK) {
            // An absent Content-Type header yields "", which is passed to ContentTypeUtils as is.
            String contentType = TcHttpClient.getContentType(httpResponse);

            callback.onSuccess(httpResponse.getBodyAsString(), ContentTypeUtils.getMimeType(contentType), ContentTypeUtils.getCharset(contentType));
        } else {
            // For example, status 404 produces "http status code: 404".
            callback.onFailure("http status code: " + statusCode);
        }
    }
}
