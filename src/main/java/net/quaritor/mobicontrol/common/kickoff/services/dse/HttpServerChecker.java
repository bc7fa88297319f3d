package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.http.HttpClientProvider;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.ssl.TrustManagerStrategy;

import org.jetbrains.annotations.NotNull;

/**
 * Checks whether an enrollment URL points to an HTTP server
 */

public class HttpServerChecker {
  private final DseRequestLogger requestLogger;
  private final HttpClientProvider httpClientFactory;
  private final LogDispatcher logger;

  /**
   * Instantiates a new HTTP server checker.
   *
   * @param logger            the MobiControl logger
   */

  @Inject
  public HttpServerChecker(@NotNull final DseRequestLogger requestLogger,
                             @NotNull final HttpClientProvider httpClientFactory,
                             @NotNull final LogDispatcher logger) {

    this.requestLogger = requestLogger;
    this.httpClientFactory = httpClientFactory;
    this.logger = logger;
  }

  /**
   * method sends a Get request to check is url points to http server
   *
   * @param enrollModel EnrollmentModel
   * @return true if it is http server (for a valid enrollment URL, one answering with a DSE enrollment model),
   * false otherwise
   */

  public boolean isHttpServer(final EnrollmentModel enrollModel) {

    // Family 4 is fixed here, so a rewritable URL is probed with deviceFamily=4 whatever this
    // device is.
    final EnrollmentModel enrollInfo = EnrollUrls.toEnrollInfo(enrollModel, 4);
    boolean result = false;

    final HttpResponse response = createCheckerClient().get(enrollInfo.getEnrollmentId(), null);

    // A null response falls through to the failure log and returns false.
    if (Optional.fromNullable(response).isPresent()) {
      // For a URL flagged valid, any response is not enough: the body must parse as a DSE
      // enrollment model. Otherwise any response with non-null headers counts as an HTTP server.
      if (enrollModel.isEnrollmentUrlValid() && !(SafeParsers.parseJson(DseEnrollmentModel.class, response.getBodyAsString())).isPresent()) {
        logger.debug("[HttpServerChecker][isHttpServer] Server is not a v12+ DSE");
        return result;
      } else {
        Map<String, List<String>> headers = response.getHeaders();
        if (headers != null) {
          logger.debugf("[HttpServerChecker][isHttpServer] headers: %s", headers.toString());
          return true;
        }
      }
    }
    logger.errorf("[HttpServerChecker][isHttpServer] cannot connect to http server: %s", enrollInfo.getEnrollmentId());
    return result;
  }

  protected AbstractHttpClient createCheckerClient() {

    logger.debug("[HttpServerChecker][getClient]");
    final AbstractHttpClient client = httpClientFactory.createHttpClient("", TrustManagerStrategy.UNIFIED);
    // The probe's request and response are logged through the same logger as enrollment.
    client.setRequestLogger(requestLogger);
    return client;
  }
}
