/*
 * Decodes a received packet into a message. It checks the header signature, then looks up a
 * factory in the injected map by the header's message type, and builds an empty message from it.
 * It then rewinds the buffer and lets the message load itself from the whole packet, after which
 * the message's postLoad hook receives the payload. Any failed step throws IOException, so callers
 * get either a loaded message or an exception.
 */
package net.quaritor.connection.io;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import net.quaritor.message.CommMessage;
import net.quaritor.comm.MessageHeader;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.comm.factory.MessageFactory;
import net.quaritor.mobicontrol.CommMessageProviders;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class WireMessageDecoder implements MessageDecoder {
    private final Map<Integer, MessageFactory> messageProviders;
    private final LogDispatcher log;

    @Inject
    public WireMessageDecoder(@CommMessageProviders Map<Integer, MessageFactory> messageProviders, LogDispatcher log) {
        this.messageProviders = messageProviders;
        this.log = log;
    }

    @Override
    public CommMessage decode(WireBuffer wireBuffer) throws IOException {
        return readMessage(wireBuffer);
    }

    private CommMessage readMessage(WireBuffer wireBuffer) throws IOException {

        // validate header
        MessageHeader header = new MessageHeader(log);
        // The header check may move the buffer's position, hence the rewind before loading below.
        if (!header.hasValidSignature(wireBuffer)) {
            throw new IOException("[MCWireMessageDecoder][getMessageFromStream] Invalid message signature.");
        }

        // instantiate message
        MessageFactory factory = messageProviders.get(header.getMessageType());
        // An unknown message type yields no factory. That case and a factory returning null both
        // end in the exception below, which reports the type.
        CommMessage message = factory == null ? null : factory.createMessage(log);

        if (message == null) {
            throw new IOException(String.format("[MCWireMessageDecoder][getMessageFromStream] message is null. " +
                    "MessageType is [%d]", header.getMessageType()));
        }

        // load message
        wireBuffer.rewind();
        // Loading starts from the packet's first byte, header included, because of the rewind
        // above.
        if (!message.loadFrom(wireBuffer)) {
            throw new IOException("[MCWireMessageDecoder][getMessageFromStream] Cannot load message [" + message + "]");
        }

        // call postLoad
        message.postLoad(message.getPayload());

        log.debugf("[MCWireMessageDecoder][getMessageFromStream] <== (receive): %s", message);

        return message;
    }

}
