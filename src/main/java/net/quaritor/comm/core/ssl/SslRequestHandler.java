/*
 * Opens HTTP connections through BasicRequestHandler. When an SSLSocketFactory was injected, it
 * installs that factory on HTTPS connections so their handshakes use it. When the Optional is
 * absent, the base behavior is unchanged.
 */
package net.quaritor.comm.core.ssl;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.turbomanage.httpclient.BasicRequestHandler;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class SslRequestHandler extends BasicRequestHandler {
  private final Optional<SSLSocketFactory> sslSocketFactory;
  private final LogDispatcher logger;

  @Inject
  public SslRequestHandler(final Optional<SSLSocketFactory> sslSocketFactory, final LogDispatcher logger) {
    this.sslSocketFactory = sslSocketFactory;
    this.logger = logger;
  }

  @Override
  public HttpURLConnection openConnection(final String urlString) throws IOException {
    // The Optional is fixed at construction, so every call takes the same branch.
    return sslSocketFactory.isPresent() ? openSslConnection(urlString) : super.openConnection(urlString);
  }

  private HttpURLConnection openSslConnection(final String urlString) throws IOException {
    final HttpURLConnection con = super.openConnection(urlString);

    // A plain http URL yields a non-HTTPS connection, which is returned untouched even when a
    // factory is present.
    if (con instanceof HttpsURLConnection) {

      HttpsURLConnection sslCon = (HttpsURLConnection) con;
      sslCon.setSSLSocketFactory(sslSocketFactory.get());
    }

    return con;
  }

  public LogDispatcher getLogger() {
    return logger;
  }
}
