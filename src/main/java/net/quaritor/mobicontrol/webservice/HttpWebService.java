/*
 * Posts XML bodies through clients from HttpClientProvider, created per call for the URL's host
 * with the SSP trust strategy. post waits for the response, returning the body of a 2xx response
 * or throwing WebServiceException. postAsync hands the response to the callback with no status
 * check here.
 */
package net.quaritor.mobicontrol.webservice;

import android.net.Uri;

import com.google.inject.Inject;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import net.quaritor.mobicontrol.http.HttpClientProvider;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.TrustManagerStrategy;

public class HttpWebService implements WebService {

    static final String contentType = "text/xml";
    private final HttpClientProvider httpClientFactory;
    private final LogDispatcher logger;

    @Inject
    public HttpWebService(final HttpClientProvider httpClientFactory, final LogDispatcher logger) {
        this.httpClientFactory = httpClientFactory;
        this.logger = logger;
        // Disables HTTP keep-alive for the whole process through a JVM system property, not only
        // for this service.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Null-safe: a missing response counts as a failure, as does any status outside 2xx.
     */
    public static boolean isSuccessful(HttpResponse response) {
        // Integer division keeps the hundreds digit: 204 / 100 is 2 and passes, while 302 / 100 is
        // 3 and fails.
        return (response != null && response.getStatus() / 100 == 2);
    }

    @Override
    public void postAsync(final String url, final byte[] body, final AsyncCallback callback) {
        final String domain = Uri.parse(url).getHost();
        httpClientFactory.createAndroidHttpClient(domain, TrustManagerStrategy.SSP)
                .post(url, contentType, body, callback);
    }

    @Override
    public byte[] post(final String url, final byte[] body) throws WebServiceException {
        final String domain = Uri.parse(url).getHost();
        HttpResponse response = httpClientFactory.createAndroidHttpClient(domain, TrustManagerStrategy.SSP)
                .post(url, contentType, body);
        // A null response also lands here, and WebServiceException then reports status -1.
        if (!isSuccessful(response)) {
            logger.warningf("[HttpWebService][post] Web service call failed %s", response);
            throw new WebServiceException(response);
        } else {
            logger.debugf("[HttpWebService][post] %s", response.getBodyAsString());
            return response.getBody();
        }
    }
}
