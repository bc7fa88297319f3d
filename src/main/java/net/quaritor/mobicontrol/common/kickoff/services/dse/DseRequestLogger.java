/*
 * Sends the HTTP client's request and response traces to the LogDispatcher at debug level. Logging
 * is always reported as enabled. A request logs its method and URL, a String body if present, and
 * its headers. A non-null response logs its URL, status, headers and full body.
 */
package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.inject.Inject;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.RequestLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Http request logger
 */

public class DseRequestLogger implements RequestLogger {
  private final LogDispatcher logger;

  /**
   * Instantiates a new request logger.
   *
   * @param logger            the MobiControl logger
   */
  @Inject
  public DseRequestLogger(@NotNull final LogDispatcher logger) {

    this.logger = logger;
  }

  @Override
  public boolean isLoggingEnabled() {
    // Returning true unconditionally means the client calls logRequest and logResponse on every
    // exchange.
    return true;
  }

  @Override
  public void log(final String message) {
    logger.debug(message);
  }

  /**
   * Not part of the overridden hooks; it logs at error level with the cause attached rather than
   * at debug level.
   */
  public void logError(final String message, final Throwable throwable) {
    logger.errorWithCause(message, throwable);
  }

  @Override
  public void logRequest(final HttpURLConnection uc, final Object content) throws IOException {

    log("=== HTTP Request ===");
    log(uc.getRequestMethod() + " " + uc.getURL().toString());

    // Bodies that are not Strings, such as byte arrays, are skipped, and only the headers are
    // logged.
    if (content instanceof String) {
      log("Content: " + content);
    }

    logHeaders(uc.getRequestProperties());
  }

  @Override
  public void logResponse(final HttpResponse httpResponse) {
    if (httpResponse != null) {
      log("=== HTTP Response ===");
      log("Receive url: " + httpResponse.getUrl());
      log("Status: " + httpResponse.getStatus());
      logHeaders(httpResponse.getHeaders());
      // The whole body goes to debug output, so the client's own body log in fetchEnrollmentModel
      // repeats it.
      log("Content:\n" + httpResponse.getBodyAsString());
    }
  }

  /**
   * Writes one "key:value" line per value, so a header with two values produces two lines; a null
   * map logs nothing.
   */
  private void logHeaders(final Map<String, List<String>> headers) {
    if (headers != null) {
      for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
        final String headerKey = entry.getKey();
        List<String> holder = entry.getValue();
        for (final String aHolder : holder) {
          log(headerKey + ":" + aHolder);
        }
      }
    }
  }
}
