/*
 * Builds one TLS socket factory at construction around the given trust manager and forwards every
 * SSLSocketFactory call to it. Every socket it makes, whether fresh or layered over an existing
 * socket, checks the server's certificate chain with that manager alone. Construction fails at
 * once when no TLS context can be had, so no instance exists without a working delegate.
 */
package net.quaritor.mobicontrol.certificate;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * TLS sockets whose server certificates are checked by one trust manager (that of the download's
 * host).
 */
public class TrustManagerSocketFactory extends SSLSocketFactory {
    /**
     * Created once in the constructor and never replaced; all overrides forward to it.
     */
    private final SSLSocketFactory delegate;

    /**
     * @throws IllegalStateException if the platform offers no TLS
     */
    public TrustManagerSocketFactory(@NotNull final X509TrustManager trustManager, @NotNull final LogDispatcher logger) {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source lets
            // the provider pick its default.
            context.init(null, new TrustManager[]{trustManager}, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            logger.errorWithCause("[TrustManagerSocketFactory] Cannot create TLS context", e);
            // The failure is logged before it is rethrown, so the log keeps the cause even if the
            // caller swallows the exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
        // Wraps an already connected socket in TLS; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
