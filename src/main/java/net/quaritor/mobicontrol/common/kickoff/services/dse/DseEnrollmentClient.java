/*
 * Fetches a DSE enrollment model over HTTP. The model's enrollment id is used as the complete
 * request URL. A client is built for that URL's host with a fixed timeout and the shared request
 * logger, and the response body is parsed as JSON into a DseEnrollmentModel. A missing response
 * raises EnrollmentIdError, and a URL that java.net.URL rejects is wrapped in a KickoffException.
 */
package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import java.net.MalformedURLException;
import java.net.URL;


import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentIdError;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffException;
import net.quaritor.mobicontrol.http.HttpClientProvider;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.ssl.TrustManagerStrategy;

import org.jetbrains.annotations.NotNull;

public class DseEnrollmentClient {
  /**
   * Ten seconds, applied to every client built by createClient.
   */
  public static final int connectionTimeoutMs = 10000;

  private final HttpClientProvider httpClientFactory;
  private final DseRequestLogger requestLogger;
  private final LogDispatcher logger;

  /**
   * Instantiates a new enrollment client.
   *
   * @param httpClientFactory factory of HTTP clients for communication with DSE
   * @param requestLogger     the request logger
   * @param logger            the MobiControl logger
   */
  @Inject
  public DseEnrollmentClient(@NotNull final HttpClientProvider httpClientFactory,
                             @NotNull final DseRequestLogger requestLogger, @NotNull final LogDispatcher logger) {
    this.httpClientFactory = httpClientFactory;
    this.requestLogger = requestLogger;
    this.logger = logger;
  }

  /**
   * Expects the id to already be a full URL, as produced by EnrollUrls.toEnrollInfo in the
   * manager; a bare host such as "example.com" has no protocol, so new URL fails and this method
   * throws KickoffException.
   */
  public DseEnrollmentModel fetchEnrollmentModel(final EnrollmentModel enrollInfo) throws KickoffException {
    try {
      final String url = enrollInfo.getEnrollmentId();
      final HttpResponse response = createClient(url).get(url, null);

      if (response == null) {
        throw new EnrollmentIdError("There was no http response");
      }

      logger.debugf("[DseEnrollmentClient][getDseEnrollmentModel] http response body: %s", response.getBodyAsString());

      final Optional<DseEnrollmentModel> model = SafeParsers.parseJson(DseEnrollmentModel.class, response.getBodyAsString());
      // A body that does not parse returns a default-constructed model instead of throwing, so
      // DseEnrollmentManager.enroll decides success from the model's server list and error fields.
      return model.isPresent() ? model.get() : new DseEnrollmentModel();
    } catch (final MalformedURLException e) {
      throw new KickoffException("Failed to parse URL", e);
    }
  }

  /**
   * Protected, so it can be overridden; only the host part of the URL is passed to the provider,
   * and the path and query go to get().
   */
  protected AbstractHttpClient createClient(final String url) throws MalformedURLException {
    logger.debug("[DseEnrollmentClient][getClient]");
    final String host = new URL(url).getHost();
    // The UNIFIED trust strategy is what the HTTPS connection to the DSE is validated with.
    final AbstractHttpClient client = httpClientFactory.createHttpClient(host, TrustManagerStrategy.UNIFIED);
    client.setConnectionTimeout(connectionTimeoutMs);
    client.setRequestLogger(requestLogger);
    return client;
  }
}
