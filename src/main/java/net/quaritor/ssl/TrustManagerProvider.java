/*
 * Pairs a per-host X509 trust manager, never null by contract, with optional client key managers,
 * which the context factory hands to SSLContext.init.
 */
package net.quaritor.ssl;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies the trust manager and the client key managers of one {@link TrustManagerStrategy}.
 */
public interface TrustManagerProvider {
    @NotNull
    X509TrustManager createForHost(@NotNull String host);

    @Nullable
    KeyManager[] retrieveKeyManagers();
}
