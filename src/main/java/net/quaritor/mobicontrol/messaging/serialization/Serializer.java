/*
 * Converts messaging model objects to and from XML bytes with XmlBinder and reads the root
 * element's name. Every failure becomes a SerializationException, so callers handle one exception
 * type.
 */
package net.quaritor.mobicontrol.messaging.serialization;

import com.leansoft.nano.XmlBinder;
import com.leansoft.nano.XmlBindingException;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes and reads the messaging service's model objects (services.model) as XML.
 */
public class Serializer {

    @NotNull
    public byte[] serialize(@NotNull final Object message) throws SerializationException {
        try {
            // Only XmlBindingException is wrapped; an unchecked exception thrown by the binder
            // passes through unchanged.
            return XmlBinder.write(message);
        } catch (XmlBindingException e) {
            throw new SerializationException(e);
        }
    }

    @NotNull
    public <T> T deserialize(@NotNull final Class<T> type, @NotNull final byte[] data) throws SerializationException {
        try {
            return XmlBinder.read(type, data);
        } catch (XmlBindingException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * The local name of the document's root element, which names the message type.
     */
    @NotNull
    public String readRootName(@NotNull final byte[] data) throws SerializationException {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required, because without it getLocalName returns null for
            // the root element.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement().getLocalName();
        } catch (Exception e) {
            throw new SerializationException(e);
        }
    }
}
