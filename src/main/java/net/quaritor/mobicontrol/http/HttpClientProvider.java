/*
 * Builds HTTP clients for a host and gives them an SSL socket factory from SslContextFactory when
 * one can be made. Each create method asks getSslSocketFactory for a factory. When one is present,
 * the factory is wrapped in SslAwareHttpClient, which the client uses to make requests. When it is
 * absent, the method returns a client with the library's default setup. Nothing is cached here, so
 * each call asks the factory again.
 */
package net.quaritor.mobicontrol.http;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import javax.net.ssl.SSLSocketFactory;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.SslContextFactory;
import net.quaritor.ssl.TrustManagerStrategy;

/**
 * Creates HTTP client instances that use an {@link SSLSocketFactory} from {@link SslContextFactory} when available.
 */
public class HttpClientProvider {

    private final SslContextFactory sslContextFactory;
    private final LogDispatcher logger;

    @Inject
    public HttpClientProvider(
            final SslContextFactory sslContextFactory,
            final LogDispatcher logger) {
        this.sslContextFactory = sslContextFactory;
        this.logger = logger;
    }

    /**
     * Create an {@link AndroidHttpClient} instance that uses the SSL socket factory for the given host, if available.
     *
     * @param host domain name.
     * @param trustManagerStrategy trust manager strategy.
     * @return http client.
     */
    public AndroidHttpClient createAndroidHttpClient(final String host, final TrustManagerStrategy trustManagerStrategy) {
        // Same decision as the three-argument createHttpClient, made for the library's Android
        // client type.
        Optional<SSLSocketFactory> sslSocketFactory = getSslSocketFactory(host, trustManagerStrategy);

        if (sslSocketFactory.isPresent()) {
            return new AndroidHttpClient("", new SslAwareHttpClient(sslSocketFactory, logger));
        }

        return new AndroidHttpClient();
    }

    /**
     * Create an {@link AbstractHttpClient} instance that uses the SSL socket factory for the given host, if available.
     *
     * @param host domain name.
     * @param trustManagerStrategy trust manager strategy.
     * @return http client.
     */
    public AbstractHttpClient createHttpClient(final String host, final TrustManagerStrategy trustManagerStrategy) {
        // Delegates to the three-argument overload with a fixed url argument, so both overloads
        // share the SSL decision.
        return createHttpClient("", host, trustManagerStrategy);
    }

    /**
     * Create an {@link AbstractHttpClient} instance that uses the SSL socket factory for the given host, if available.
     *
     * @param url url.
     * @param host domain name.
     * @param trustManagerStrategy trust manager strategy.
     * @return http client.
     */
    public AbstractHttpClient createHttpClient(final String url, final String host, final TrustManagerStrategy trustManagerStrategy) {
        final Optional<SSLSocketFactory> sslSocketFactory = getSslSocketFactory(host, trustManagerStrategy);

        if (sslSocketFactory.isPresent()) {
            // The Optional is passed on still wrapped, and at this point it is always present.
            return new BasicHttpClient(url, new SslAwareHttpClient(sslSocketFactory, logger));
        }

        // Reached when no factory could be made; the client then uses no socket factory from
        // SslContextFactory.
        return new BasicHttpClient(url);
    }

    public Optional<SSLSocketFactory> getSslSocketFactory(final String host, final TrustManagerStrategy trustManagerStrategy) {
        // Any Exception from building the context or getting its socket factory, checked or
        // unchecked, is logged and turned into an absent result. The create methods then fall back
        // to a default client instead of failing.
        try {
            return Optional.of(sslContextFactory.getContext(host, trustManagerStrategy).getSocketFactory());
        } catch (Exception e) {
            logger.errorWithCause("[HttpClientProvider][getSslContextFactory] Failed to create secure HTTP client", e);
        }
        return Optional.absent();
    }
}
