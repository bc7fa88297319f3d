/*
 * Wraps the given content in one Greetings entry inside a GreetingsMessage, serializes it and
 * posts it over HTTP to the endpoint stored by TaskHandler. A non-empty response body is passed
 * back to TaskHandler.handle, which routes it by its root element. A missing endpoint, an I/O
 * error, a non-2xx status and a serialization failure all surface as TaskException.
 */
package net.quaritor.mobicontrol.messaging.service.tasks;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import net.quaritor.mobicontrol.bb.f.tasks.error.TaskException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.messaging.serialization.SerializationException;
import net.quaritor.mobicontrol.messaging.serialization.Serializer;
import net.quaritor.mobicontrol.services.model.Greetings;
import net.quaritor.mobicontrol.services.model.GreetingsContent;
import net.quaritor.mobicontrol.services.model.GreetingsMessage;

import org.jetbrains.annotations.NotNull;

/**
 * Posts a greetings message to the messaging service's endpoint; the task messages the service
 * answers with go to the TaskHandler.
 */
public class GreetingSender {
    /**
     * Thirty seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 30000;

    private final TaskHandler taskHandler;
    private final Serializer serializer;
    private final LogDispatcher logger;

    @Inject
    public GreetingSender(@NotNull final TaskHandler taskHandler,
                          @NotNull final Serializer serializer,
                          @NotNull final LogDispatcher logger) {
        this.taskHandler = taskHandler;
        this.serializer = serializer;
        this.logger = logger;
    }

    public void send(@NotNull final GreetingsContent content) throws TaskException {
        final Optional<String> endpoint = taskHandler.getEndpoint();
        // Checked before building anything, so no request is made when no endpoint is stored.
        if (!endpoint.isPresent()) {
            throw new TaskException(new IllegalStateException("No messaging service endpoint"));
        }
        final Greetings greetings = new Greetings();
        greetings.greetingsContent = content;
        final GreetingsMessage message = new GreetingsMessage();
        message.greetings = Collections.singletonList(greetings);
        try {
            final byte[] answer = post(endpoint.get(), serializer.serialize(message));
            // An empty body is not passed on, since readRootName would fail to parse it.
            if (answer.length > 0) {
                taskHandler.handle(answer);
            }
        } catch (IOException | SerializationException e) {
            throw new TaskException(e);
        }
    }

    private byte[] post(final String endpoint, final byte[] body) throws IOException {
        logger.debugf("[GreetingSender][post] %s", endpoint);
        final HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // Closing the output stream completes the request body before the response code is
            // read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            final int status = connection.getResponseCode();
            // Integer division keeps only the status class: 204 gives 2 and passes, while 302
            // gives 3 and throws.
            if (status / 100 != 2) {
                throw new IOException("Messaging service answered " + status);
            }
            final ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                final byte[] chunk = new byte[4096];
                // Reads in 4096-byte chunks until end of stream and writes only the bytes actually
                // read each time.
                for (int read = in.read(chunk); read != -1; read = in.read(chunk)) {
                    answer.write(chunk, 0, read);
                }
            }
            return answer.toByteArray();
        } finally {
            // Runs on every path, including status and read failures, to release the connection.
            connection.disconnect();
        }
    }
}
