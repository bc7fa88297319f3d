/*
 * Overrides how the base request handler opens connections, so HTTPS connections use the injected
 * SSLSocketFactory instead of the platform default.
 */
package net.quaritor.comm.http.ssl;

import com.google.common.base.Optional;
import com.turbomanage.httpclient.BasicRequestHandler;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Opens HTTPS connections with the agent's own socket factory, so they trust what the agent
 * trusts.
 */
public class SslHttpClient extends BasicRequestHandler {
    private final Optional<SSLSocketFactory> socketFactory;
    private final LogDispatcher logger;

    public SslHttpClient(final Optional<SSLSocketFactory> socketFactory, final LogDispatcher logger) {
        this.socketFactory = socketFactory;
        this.logger = logger;
    }

    @Override
    public HttpURLConnection openConnection(final String url) throws IOException {
        final HttpURLConnection connection = super.openConnection(url);
        // The factory is set only for HTTPS connections and only when one was given; plain HTTP,
        // or an absent factory, keeps what super.openConnection set up.
        if (connection instanceof HttpsURLConnection && socketFactory.isPresent()) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory.get());
        }
        // Every URL opened is logged at debug level, after the factory has been applied.
        logger.debugf("[SslHttpClient][openConnection] %s", url);
        return connection;
    }
}
