/*
 * Adds conversion between a Session and a Base64 string on top of the in-memory map, for
 * subclasses that keep sessions in string-valued stores. serialize runs Session.write into an
 * ObjectOutputStream over a byte buffer and Base64-encodes the bytes. deserialize reverses those
 * steps through Session.read, so the two only round-trip while write and read keep the same field
 * order.
 */
package net.quaritor.mobiscan.persistence;

import android.util.Base64;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.session.Session;

import org.jetbrains.annotations.NotNull;

/**
 * Serializing persistence provides common functionality for serializing session objects
 * into String key-values (as opposite to the abstract object-keyd store in InMemoryPersistence).
 */
class SerializingPersistence extends InMemoryPersistence {

    private final LogDispatcher logger;

    @Inject
    public SerializingPersistence(@NotNull LogDispatcher logger) {
        this.logger = logger;
    }

    /**
     * An IOException is only logged; the method still returns the Base64 of whatever bytes reached
     * the buffer by then.
     */
    protected String serialize(Session session) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutput output = null;
        try {
            output = new ObjectOutputStream(byteStream);
            session.write(output);
        } catch (IOException e) {
            logger.errorWithCause("[BasePersistence][sessionToString] - ", e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                logger.errorWithCause("[BasePersistence][sessionToString] - ", e);
            }
            try {
                byteStream.close();
            } catch (IOException e) {
                logger.errorWithCause("[BasePersistence][sessionToString] - ", e);
            }
        }

        // The finally block has already closed the object stream, which flushes its buffered data
        // into byteStream; taking the bytes before that close could miss the tail of the stream.
        return Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Only IOException is caught here: it is logged and null is returned in place of a session.
     */
    protected Session deserialize(String serializedSession) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(
                Base64.decode(serializedSession, Base64.DEFAULT));
        ObjectInput input = null;
        Session session = null;
        try {
            input = new ObjectInputStream(byteStream);
            session = Session.read(input);
        } catch (IOException e) {
            logger.errorWithCause("[BasePersistence][sessionToString] - ", e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                logger.errorWithCause("[BasePersistence][sessionToString] - ", e);
            }
            try {
                byteStream.close();
            } catch (IOException e) {
                logger.errorWithCause("[BasePersistence][sessionToString] - ", e);
            }
        }
        return session;
    }
}
