/*
 * One PocketComm packet and its wire form. serialize appends a packet to a WireBuffer: a 4-byte
 * length covering the whole packet, the type byte, the command byte, a varint flags word, an
 * optional ack code and subcommand, and then a body that may be compressed and may be XOR-masked.
 * deserialize resets this object and then reverses those steps into its fields and payload. The
 * flag bits set by init, setAckCode, setSubCommand and setPending decide which optional header
 * fields are written.
 */
package net.quaritor.pocketcomm;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import net.quaritor.message.CommMessage;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.comm.util.CompressionUtils;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ByteUtils;

public class PocketCommMessage extends CommMessage {

  private static final int MIN_COMPRESS_SIZE = 80;

  private static final int FLAG_HIGH = 0x80;
  private static final int FLAG_COMPRESSED = 0x01;
  private static final int FLAG_ENCRYPTED = 0x02;
  private static final int FLAG_EXTRA = 0x04;
  private static final int FLAG_PENDING = 0x08;
  private static final int FLAG_SUBCOMMAND = 0x10;
  private static final int FLAG_ACK = 0x20;
  private static final int FLAG_MASK = 0x06;

  private int flags;
  private int command;
  private int subCommand;
  private int ackCode;
  private final WireBuffer payload;

  private int sequenceNumber;
  private static final byte XOR_KEY = (byte) 0x95;
  private int version;

  public PocketCommMessage(LogDispatcher logger) {
    // packet type 0xD6
    super(logger, (byte) -42);
    command = PocketCommOpcodes.CMD_255;
    subCommand = PocketCommOpcodes.CMD_0;
    payload = new WireBuffer();
  }

  @Inject
  public PocketCommMessage(LogDispatcher logger, int command, boolean isRequest) {
    this(logger);
    init(command, isRequest);
  }

  @Override
  public boolean hasFlagExtra() {
    return (flags & FLAG_EXTRA) != 0;
  }

  public int getCommand() {
    return command;
  }

  public int getAckCode() {
    return ackCode;
  }

  public void setAckCode(int code) {
    this.ackCode = code;
    // A zero code clears FLAG_ACK, so serialize writes no ack field; any other code sets it.
    if (code == 0) {
      flags &= ~FLAG_ACK;
    } else {
      flags |= FLAG_ACK;
    }
  }

  public int getSubCommand() {
    return subCommand;
  }

  public WireBuffer getPayload() {
    return payload;
  }

  public static int peekLength(byte[] data, int offset, int len) {
    // Needs the whole span to fit in data, at least 6 bytes, and the packet type byte at offset 4,
    // just after the length; otherwise it returns -1 to signal that no header was recognised.
    if (((offset + len) <= data.length) && (len >= 6) && (data[offset + 4] == -42)) {
      return (int) ByteUtils.readUnsignedInt(data, offset, true);
    }
    return -1;
  }

  private void reset() throws IOException {
    flags = 0;
    command = PocketCommOpcodes.CMD_255;
    ackCode = 0;
    subCommand = PocketCommOpcodes.CMD_0;
    payload.truncate();
  }

  public void init(int command, boolean isRequest) {
    this.command = command;
    this.subCommand = PocketCommOpcodes.CMD_0;
    this.ackCode = 0;
    // isRequest sets FLAG_EXTRA, which setPending clears when the message becomes a reply.
    this.flags = isRequest ? FLAG_EXTRA : 0;
  }

  @Override
  public void setPending() {
    flags &= ~FLAG_EXTRA;
    flags &= ~FLAG_SUBCOMMAND;
    flags |= FLAG_PENDING;
  }

  public void setSubCommand(int code) {
    // Must run before FLAG_SUBCOMMAND is set, because setPending clears that bit.
    setPending();
    subCommand = code;
    flags |= FLAG_SUBCOMMAND;
  }

  /**
   * Build the packet into the given buffer for sending, appending it after the buffer's current
   * data. Compression is attempted only when minCompress is positive and the payload is at least
   * MIN_COMPRESS_SIZE bytes. If xor mask is 0 the packet body is not masked.
   * 
   * @param buffer the buffer the packet is written to.
   * @param minCompress compression is attempted only when this is positive.
   * @param xorMask xor mask applied to the packet body. 0 indicates to skip this step.
   */
  public boolean serialize(WireBuffer buffer, int minCompress, byte xorMask) throws IOException {
    int lsize;
    int bsize;
    int start;
    byte[] compressed;
    int msgLength;

    // Compression, masking and the high bit are recomputed on each call, so stale bits from an
    // earlier serialize or a received packet are not sent.
    int myFlags = flags & ~(FLAG_COMPRESSED | FLAG_ENCRYPTED | FLAG_HIGH);
    if (xorMask != 0) {
      myFlags |= FLAG_ENCRYPTED;
    }
    lsize = payload.getLimit();
    compressed = null;
    if (minCompress > 0 && lsize >= MIN_COMPRESS_SIZE) {
      compressed = CompressionUtils.compress(payload.getBytes(), 0, lsize);
    }
    // Compressed data is used only when strictly shorter: 120 payload bytes compressing to 70 are
    // sent compressed, while 120 compressing to 130 stay uncompressed.
    if (compressed != null && compressed.length < lsize) {
      myFlags |= FLAG_COMPRESSED;
    }
    start = buffer.getLimit();
    buffer.writeInt(0); // placeholder for the packet length, set at the end
    // write packet header
    buffer.writeRawByte(-42);
    buffer.writeRawByte(command);
    buffer.writeVarInt(myFlags);
    if ((myFlags & FLAG_ACK) != 0) {
      buffer.writeVarInt(ackCode);
    }
    if ((myFlags & FLAG_SUBCOMMAND) != 0) {
      buffer.writeVarInt(subCommand);
    }
    msgLength = buffer.getLimit(); // body starts here
    if ((myFlags & FLAG_COMPRESSED) == 0) {
      // write un-compressed payload
      buffer.writeBytes(payload.getBytes(), 0, payload.getLimit());
    } else {
      // write un-compressed size and compressed payload
      buffer.writeVarInt(lsize);
      buffer.writeAll(compressed);
    }
    // Only the body after the header is masked, and an empty body is left alone.
    if (xorMask != 0 && buffer.getLimit() > msgLength) {
      xorMask(buffer.getBytes(), msgLength, buffer.getLimit() - msgLength, xorMask);
    }

    // set correct length
    bsize = buffer.getLimit() - start;
    // The length counts its own 4 bytes and the header; a 10-byte payload with a one-byte flags
    // varint and no ack or subcommand gives 4+1+1+1+10 = 17.
    buffer.updateInt(bsize, start);
    return true;
  }

  @Override
  public boolean serializeTo(WireBuffer buffer) throws IOException {
    setMessageState(1);
    // The sequence number doubles as the XOR mask, so sequence 0 sends an unmasked body.
    return serialize(buffer, getCompressionThreshold(), (byte) sequenceNumber);
  }

  /**
   * Read a newly received packet.
   * 
   * @param buffer buffer positioned at the start of a PocketComm packet
   * @param xorMask mask to use if packet is encoded with it. 0 indicates no encoding
   * @return true on success, false if it fails for any reason
   */
  public boolean deserialize(WireBuffer buffer, byte xorMask) throws EOFException {
    int bsize;
    int msgLength;
    int endPosition;
    byte[] rawPayload;

    boolean bReturn = false;
    try {
      reset();
      // Marks the packet start, so that each later length is bsize minus the bytes consumed since
      // this point.
      endPosition = buffer.getPosition();
      bsize = buffer.readInt();

      // Rejects a declared length longer than the bytes left after the length field.
      if (bsize - (buffer.getPosition() - endPosition) > buffer.remaining()) {
        throw new IOException("bad buffer");
      }

      byte type = buffer.readRawByte();

      if (type != -42) {
        throw new IOException("bad packet type [" + type + "]");
      }

      command = buffer.readRawByte() & 0xff;
      flags = buffer.readVarInt();
      if ((flags & FLAG_ACK) != 0) {
        ackCode = buffer.readVarInt();
      }
      if ((flags & FLAG_SUBCOMMAND) != 0) {
        subCommand = buffer.readVarInt();
      }
      // The body length is what remains of bsize after the header; for bsize 17 and a 7-byte
      // header it is 10.
      msgLength = bsize - (buffer.getPosition() - endPosition);
      checkBodyLength(buffer, msgLength);
      // Unmasks in place inside the receive buffer, and only when a mask is given and the sender
      // set FLAG_ENCRYPTED; applying mask XOR XOR_KEY a second time restores the original bytes.
      if (xorMask != 0 && msgLength > 0 && (flags & FLAG_ENCRYPTED) != 0) {
        xorMask(buffer.getBytes(), buffer.tell(), msgLength, xorMask);
      }

      // An empty body is read as uncompressed even if FLAG_COMPRESSED is set.
      if ((flags & FLAG_COMPRESSED) == 0 || msgLength == 0) {
        // read uncompressed payload
        payload.writeBytes(buffer.getBytes(), buffer.tell(), msgLength);
      } else {
        // skip uncompressed size and decompress payload
        buffer.readVarInt();
        msgLength = bsize - (buffer.getPosition() - endPosition);
        checkBodyLength(buffer, msgLength);
        rawPayload =
            CompressionUtils.decompress((new ByteArrayInputStream(buffer.getBytes(), buffer
                .tell(), msgLength)));
        if (rawPayload == null) {
          return false;
        }

        payload.writeAll(rawPayload);
      }

      // Rewinds the payload for reading and moves the input past the body, so a following packet
      // can be read next.
      payload.rewind();
      buffer.skip(msgLength);
      bReturn = true;
    } catch (IOException e) {
      getLogger().errorWithCause("PocketComm deserialize failed:", e);
      bReturn = false;
    }
    return bReturn;
  }

  private static void checkBodyLength(WireBuffer buffer, int length) throws IOException {
    if (length < 0 || length > buffer.remaining()) {
      throw new IOException("bad packet length [" + length + "]");
    }
  }

  @Override
  protected boolean readFrom(WireBuffer buffer) throws IOException {
    // Received packets are unmasked with the version value, while serializeTo masks with the
    // sequence number.
    return deserialize(buffer, (byte) version);
  }

  private static void xorMask(byte[] bytes, int offset, int len, int mask) {
    int end;
    byte xorMask = (byte) (mask ^ XOR_KEY);

    end = Math.min(len + offset, bytes.length);
    while (offset < end) {
      bytes[offset++] ^= xorMask;
    }
  }

  @Override
  public String toString() {
    return String.format("PocketCommMsg(command=%d; payload size=%d)", command, payload.getLimit());
  }

  public void setSequence(int sequence) {
    sequenceNumber = sequence;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setCommandId(int commandId) {
    setMessageState(commandId);
  }

@Override
public synchronized boolean receive(WireBuffer buffer) throws IOException {
	return readFrom(buffer);
}
public void clearFlags() {
    // Clears only the ack and subcommand bits, so serialize then writes neither optional field.
    this.flags &= ~FLAG_ACK;
    this.flags &= ~FLAG_SUBCOMMAND;
}

  

}
