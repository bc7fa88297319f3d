/*
 * Creates the client sockets used for server connections. It can make a plain unencrypted socket,
 * or a TLS socket from an SSL context obtained for the endpoint host and a trust strategy. It can
 * also layer a TLS socket over a given socket, such as one routed through a SOCKS proxy, or make a
 * bare SOCKS proxy socket. None is connected here. Every creator except the SOCKS one sets the SO
 * timeout and wraps any failure in a ConnectionException.
 */
package net.quaritor.connection.io;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.ssl.SslContextFactory;
import net.quaritor.ssl.TrustManagerStrategy;

@Singleton
@Permissions(value = {
        @ApiSpec(name = "android.permission.INTERNET", visibility = ApiVisibility.Public, targetClass = SocketFactory.class),
        @ApiSpec(name = "android.permission.INTERNET", visibility = ApiVisibility.Public, targetClass = SSLSocketFactory.class)
})
public class SocketConnectionFactory {

    // Constant true, so applyTimeout always sets the timeout.
    private static final boolean ENABLED = true;
    private final SslContextFactory sslContextFactory;

    @Inject
    public SocketConnectionFactory(SslContextFactory sslContextFactory) {
        this.sslContextFactory = sslContextFactory;
    }

    public Socket createPlainSocket(final int timeoutMillis) throws ConnectionException {
        try {
            // disabling TLS
            Log.w("soti", "[ConnectionFactory][createPlainSocket] Not using TLS");
            SocketFactory socketFactory = SocketFactory.getDefault();
            // Created unconnected; the caller connects it, and the timeout set next then bounds
            // each blocking read.
            Socket socket = socketFactory.createSocket();
            socket.setSoTimeout(timeoutMillis);
            return socket;
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public Socket createSslSocket(final DeploymentServer endpoint, int timeoutMillis, TrustManagerStrategy strategy) throws ConnectionException {
        try {
            String host = endpoint.getHost();
            SSLContext sslContext = sslContextFactory.getContext(host, strategy);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            SSLSocket socket = (SSLSocket) factory.createSocket();
            applyTimeout(timeoutMillis, socket);
            return socket;
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public Socket createLayeredSslSocket(final DeploymentServer endpoint, InetSocketAddress socksAddress, Socket plainSocket, final int timeoutMillis, TrustManagerStrategy strategy) throws ConnectionException {
        try {
            String host = endpoint.getHost();
            SSLContext sslContext = sslContextFactory.getContext(host, strategy);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            // Layers TLS over the given socket, passing the proxy's host name and port as the
            // peer. autoClose true means closing the TLS socket also closes plainSocket.
            SSLSocket socket = (SSLSocket) factory.createSocket(plainSocket, socksAddress.getHostName(), socksAddress.getPort(), true);
            applyTimeout(timeoutMillis, socket);
            return socket;
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    private void applyTimeout(int timeout, SSLSocket socket) throws SocketException {
        if (ENABLED) {
            socket.setSoTimeout(timeout);
        }
    }

    public Socket createSocksSocket(InetSocketAddress socksAddress) {
        // Returns an unconnected socket that routes through the SOCKS proxy at socksAddress once
        // connected. No timeout is set, and failures are not wrapped.
        return new Socket(new Proxy(Proxy.Type.SOCKS, socksAddress));
    }
}
