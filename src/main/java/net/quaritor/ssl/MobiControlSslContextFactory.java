/*
 * Builds a fresh TLS SSLContext on every call. The strategy picks a TrustManagerProvider from the
 * injected map, and that provider supplies both the key managers and the host's trust manager.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import java.security.GeneralSecurityException;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * A TLS context whose trust manager and client keys come from the provider of the strategy.
 */
public class MobiControlSslContextFactory implements SslContextFactory {
    private final Map<TrustManagerStrategy, TrustManagerProvider> providers;

    @Inject
    public MobiControlSslContextFactory(Map<TrustManagerStrategy, TrustManagerProvider> providers) {
        this.providers = providers;
    }

    @Override
    public SSLContext getContext(String host, TrustManagerStrategy strategy) throws GeneralSecurityException {
        // A strategy with no entry in the map gives null, and the calls on provider below then
        // throw NullPointerException.
        TrustManagerProvider provider = providers.get(strategy);
        SSLContext context = SSLContext.getInstance("TLS");
        // The null SecureRandom lets the platform choose its default source of randomness.
        context.init(provider.retrieveKeyManagers(), new TrustManager[]{provider.createForHost(host)}, null);
        return context;
    }
}
