/*
 * Contract for building a TLS context for one host, with its trust rules chosen by a
 * TrustManagerStrategy value.
 */
package net.quaritor.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Creates the TLS context for a connection to the given host.
 */
public interface SslContextFactory {
    SSLContext getContext(String host, TrustManagerStrategy strategy) throws GeneralSecurityException;
}
