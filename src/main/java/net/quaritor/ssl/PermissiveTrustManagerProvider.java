/*
 * Supplies a trust manager whose checks return without throwing, so every chain passes for every
 * host. It also supplies no key managers of its own.
 */
package net.quaritor.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

/**
 * Trusts every server certificate; used where only reachability matters.
 */
public class PermissiveTrustManagerProvider implements TrustManagerProvider {
    @NotNull
    @Override
    public X509TrustManager createForHost(@NotNull String host) {
        // The host is never consulted, and each call returns a new instance that behaves the same
        // way.
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    @Override
    public KeyManager[] retrieveKeyManagers() {
        // A null result leaves the choice of key managers to SSLContext.init, which then searches
        // the installed security providers.
        return null;
    }
}
