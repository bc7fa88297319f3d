/*
 * Adjusts how SslHttpClient sends request bodies and handles SSL errors. Requests with output use
 * chunked streaming, the output stream is buffered, each body write is flushed, and a failed SSL
 * handshake is kept from the base error handling.
 */
package net.quaritor.mobicontrol.http;

import com.google.common.base.Optional;
import com.turbomanage.httpclient.HttpMethod;
import com.turbomanage.httpclient.HttpRequestException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import net.quaritor.comm.http.ssl.SslHttpClient;
import net.quaritor.mobicontrol.logging.LogDispatcher;

class SslAwareHttpClient extends SslHttpClient {

    SslAwareHttpClient(final Optional<SSLSocketFactory> socketFactory, final LogDispatcher logger) {
        super(socketFactory, logger);
    }

    @Override
    public void prepareConnection(final HttpURLConnection connection, final HttpMethod httpMethod, final String contentType) throws IOException {
        // Runs the base setup first; only methods that send output then switch to chunked mode, so
        // methods without output are unaffected.
        super.prepareConnection(connection, httpMethod, contentType);
        if (httpMethod.getDoOutput()) {
            // Stream the request body in chunks of the default size; this must be set before the
            // connection is made.
            connection.setChunkedStreamingMode(0);
        }
    }

    @Override
    public OutputStream openOutput(final HttpURLConnection connection) throws IOException {
        // Buffering groups the body into fewer writes to the connection; the flush in writeStream
        // then pushes out whatever is left in the buffer.
        return new BufferedOutputStream(super.openOutput(connection));
    }

    @Override
    public void writeStream(final OutputStream out, final byte[] content) throws IOException {
        super.writeStream(out, content);
        // The body must be sent before the response is read.
        out.flush();
    }

    @Override
    public boolean onError(final HttpRequestException e) {
        // A failed SSL handshake is reported as not handled, without the base class's handling;
        // the request then yields no response.
        if (e.getCause() instanceof SSLHandshakeException) {
            return false;
        }

        // Every other error, including other SSL exceptions, gets the base class's handling.
        return super.onError(e);
    }
}
