/*
 * Fetches content from a URL and hands the response to a callback; it also reads the first
 * Content-Type header of a response.
 */
package net.quaritor.mobicontrol.tnc;

import android.net.Uri;

import com.google.inject.Inject;
import com.turbomanage.httpclient.HttpResponse;

import java.util.List;

import net.quaritor.mobicontrol.http.HttpClientProvider;
import net.quaritor.ssl.TrustManagerStrategy;

import org.jetbrains.annotations.NotNull;

public class TcHttpClient {

    private final HttpClientProvider httpClient;

    @Inject
    public TcHttpClient(@NotNull HttpClientProvider httpClient) {
        this.httpClient = httpClient;
    }

    public void fetch(final String url, TcContentCallback callback) {
        // A new client is built for each fetch, scoped to the URL's host. The response goes to a
        // TcHttpCallback that wraps the caller's callback.
        httpClient.createAndroidHttpClient(Uri.parse(url).getHost(), TrustManagerStrategy.DS).get(url, null, new TcHttpCallback(callback));
    }

    static String getContentType(HttpResponse httpResponse) {
        final List<String> contentTypeList = httpResponse.getHeaders().get("Content-Type");
        // If the header is missing or has no values, this returns "" rather than null. Otherwise
        // only the first value is used.
        return contentTypeList != null && !contentTypeList.isEmpty() ? contentTypeList.get(0) : "";
    }
}
