/*
 * Sends license requests to the remote service as JSON over HTTP POST and returns the parsed
 * replies as Optional. Outside production, each public call first checks a per-call test flag in
 * the settings, which can skip the request and return absent. Otherwise the params are wrapped in
 * a request object and serialized with Gson. queryServer then builds a client from the configured
 * URL, posts the body and hands the reply body to parseResponse. A bad URL, a null HTTP response
 * or an unparseable body each give absent rather than an exception.
 */
package net.quaritor.mobicontrol.sotiservices;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import net.quaritor.mobicontrol.http.HttpClientProvider;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.ssl.TrustManagerStrategy;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("PMD.AnnotateNonNullField")
public class LicenseServiceClient {
    private static final int TIMEOUT_MS = 10 * 1000; // 10 seconds

    private final LicenseServiceSettings settings;
    private final HttpClientProvider httpClientFactory;

    private final LogDispatcher logger;

    @Inject
    public LicenseServiceClient(@NotNull LicenseServiceSettings settings,
                                @NotNull HttpClientProvider httpClientFactory,
                                @NotNull LogDispatcher logger) {
        this.settings = settings;
        this.httpClientFactory = httpClientFactory;
        this.logger = logger;
    }

    public Optional<ChildLicenseResponse> sendChildLicense(ActivationParams params) {
        final Optional<ChildLicenseResponse> response;
        // The test flag only matters when isProduction is false; in production the request is
        // always sent, whatever the flag says.
        if (!settings.isProduction() && settings.isSaveChildDisabled()) {
            logger.errorf("[SotiServicesClient][sendChildLicense] not calling save Child License since it has been disabled for testing! " +
                    "(writeprivateprofstring SotiServices DisableSaveChildForTest)");
            response = Optional.absent();
        } else {
            logger.debug("[SotiServicesClient][sendChildLicense] begin");
            // The SaveChildKey body is built from ChildLicenseRequest, while activate and
            // deactivate send ActivationRequest.
            response = queryServer("/SaveChildKey", new Gson().toJson(new ChildLicenseRequest(params)), ChildLicenseResponse.class);
        }
        return response;
    }

    @NotNull
    public Optional<ActivationResponse> activate(ActivationParams params) {
        final Optional<ActivationResponse> response;
        if (!settings.isProduction() && settings.isActivateDisabled()) {
            logger.errorf("[SotiServicesClient][activate] not calling Activate since it has been disabled for testing! " +
                    "(writeprivateprofstring SotiServices DisableActivateForTest)");
            response = Optional.absent();
        } else {
            logger.debug("[SotiServicesClient][activate] begin");
            response = queryServer("/Activate", new Gson().toJson(new ActivationRequest(params)), ActivationResponse.class);
        }
        return response;
    }

    @NotNull
    public Optional<ActivationResponse> deactivate(ActivationParams params) {
        final Optional<ActivationResponse> response;
        if (!settings.isProduction() && settings.isDeactivateDisabled()) {
            logger.errorf("[SotiServicesClient][sendChildLicense] not calling Deactivate since it has been disabled for testing! " +
                    "(writeprivateprofstring SotiServices DisableDeactivateForTest)");
            response = Optional.absent();
        } else {
            logger.debug("[SotiServicesClient][deactivate] begin");
            // Uses the same request body type as activate; only the request path differs.
            response = queryServer("/Deactivate", new Gson().toJson(new ActivationRequest(params)), ActivationResponse.class);
        }
        return response;
    }

    /**
     * method is the request path, e.g. "/Activate". A failed request comes back from the client as
     * a null response; runtime exceptions propagate to the caller.
     */
    private <K> Optional<K> queryServer(String method, String jsonRequest, Class<K> responseClass) {
        Optional<K> parsedResponse = Optional.absent();
        AbstractHttpClient client;
        try {
            // A URL that java.net.URL cannot parse ends the call with absent before any network
            // work.
            client = getClient();
        } catch (MalformedURLException e) {
            logger.errorWithCause("[SotiServicesClient][queryServer] malformed url", e);
            return Optional.absent();
        }

        logger.debugf("[SotiServicesClient][queryServer] jsonRequest: %s", jsonRequest);
        // The timeout is set on the client returned for this call, before posting.
        client.setConnectionTimeout(TIMEOUT_MS);
        final HttpResponse httpResponse = client.post(
                method,
                "application/json",
                jsonRequest.getBytes(Charset.forName("UTF-8"))
        );

        if (httpResponse == null) {
            logger.info("[SotiServicesClient][queryServer] httpResponse is null. Possible timeout or no network connection.");
        } else {
            final String response = httpResponse.getBodyAsString();

            logger.debugf("[SotiServicesClient][queryServer] httpResponse: %s", response);

            // Parsing runs for any 2xx status or any non-empty body. For example, a 500 with a
            // JSON body is still parsed, a 204 with an empty body yields a default instance, and a
            // 404 with an empty body yields absent.
            if (httpResponse.getStatus() / 100 == 2 || !TextUtils.isEmpty(response)) {
                parsedResponse = parseResponse(responseClass, response);
            }
        }

        return parsedResponse;
    }

    protected AbstractHttpClient getClient() throws MalformedURLException {
        final String url = settings.getServerUrl();
        logger.debugf("[SotiServicesClient][getClient] SS url: %s", url);

        // The host is taken from the same URL and passed alongside it to the client factory, with
        // the UNIFIED trust strategy.
        final String host = new URL(url).getHost();
        return httpClientFactory.createHttpClient(url, host, TrustManagerStrategy.UNIFIED);
    }

    // An empty body yields a default-constructed instance of the response type
    private static <T> Optional<T> parseResponse(Class<T> clazz, String response) {
        return TextUtils.isEmpty(response)
                ? instantiate(clazz)
                : SafeParsers.parseJson(clazz, response);
    }

    private static <T> Optional<T> instantiate(@NotNull Class<T> clazz) {
        Optional<T> optionalClass;
        try {
            // Needs a public no-argument constructor; any reflection failure, including an
            // exception thrown by the constructor, gives absent.
            optionalClass = Optional.of(clazz.getConstructor().newInstance());
        } catch (Exception e){
         optionalClass = Optional.absent();
        }

        return optionalClass;
    }
}
