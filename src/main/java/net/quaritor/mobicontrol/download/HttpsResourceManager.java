/*
 * Fetches over HTTPS with a socket factory built for the host; everything else follows the HTTP
 * download path.
 */
package net.quaritor.mobicontrol.download;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.net.ssl.HttpsURLConnection;

import net.quaritor.mobicontrol.certificate.TrustManagerSocketFactory;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.jetbrains.annotations.NotNull;

class HttpsResourceManager extends HttpResourceManager {
    /**
     * Read timeout of 10 seconds for each blocking read.
     */
    private static final int READ_TIMEOUT_MS = 10000;
    private final TrustManagerSocketFactory sslSocketFactory;

    public HttpsResourceManager(@NotNull URI uri, @NotNull TrustManagerSocketFactory sslSocketFactory, @NotNull Environment2 environment, @NotNull NetworkInfoProvider networkInfoProvider) {
        super(uri, environment, networkInfoProvider);
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    protected void fetch(File targetFile, int timeOut) throws IOException {
        final HttpsURLConnection connection = (HttpsURLConnection) getUri().toURL().openConnection();
        connection.setSSLSocketFactory(sslSocketFactory);
        connection.setDoInput(true);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setConnectTimeout(timeOut);
        connection.connect();
        transfer(connection, targetFile);
    }
}
