/*
 * Contract for a PocketComm channel: status and flag state, 8-bit sequence and ack counters,
 * sending new commands, and replying to the current received request. Several constants share
 * values, such as FLAG_32 and FLAG_32_ALT, and MODE_1, MODE_1_ALT and MODE_1_OTHER, so they match
 * each other wherever they are compared.
 */
package net.quaritor.pocketcomm;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;

public interface PocketCommChannel {
	
  int FLAG_2 = 2;
  int FLAG_16 = 16;
  int FLAG_32 = 32;
  int FLAG_64 = 64;
  int FLAG_128 = 128;
  int FLAG_256 = 256;
  int FLAG_32_ALT = 32;
  int FLAG_64_ALT = 64;
  int FLAG_256_ALT = 256;
  int FLAG_512 = 512;
  int FLAG_1024 = 1024;
  int FLAG_2048 = 2048;
  int MODE_1 = 1;
  int MODE_1_ALT = 1;
  int MODE_NONE = 0;
  int MODE_1_OTHER = 1;
  int MODE_2 = 2;

  void setStatus(int status);

  /**
   * BasePocketCommChannel tests flagBits for FLAG_2, FLAG_128 and FLAG_256, and tests flags for
   * FLAG_64.
   */
  void setFlags(int flagBits, int flags, int extra);

  void sendWithPayload(int command, WireBuffer payload) throws IOException;

  void send(WireBuffer payload) throws IOException;

  void sendMessage(PocketCommMessage message) throws IOException;

  void setReady(boolean isReady);

  void write(byte[] bytes, int off, int len) throws IOException;

  boolean isAckSet();

  void setSequence(int sequence);

  void respondWithPayload(int code, WireBuffer payload) throws IOException;

  boolean isFlagBSet();

  void setAckNumber(int ackCode);

  boolean isFlagCSet();

  int getFlags();

  void sendCommand(int command) throws IOException;

  int getMessageCount();

  void respond(int code) throws IOException;

  int getStatus();

  int getSequence();

  int getAckNumber();

  void clearPending();

  int getCommand();

  WireBuffer getPayload();

  PocketCommMessage receive() throws IOException;

}
