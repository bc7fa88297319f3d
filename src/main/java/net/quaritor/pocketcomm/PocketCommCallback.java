/*
 * Receives each incoming PocketComm message buffer and a notice when the connection closes.
 */
package net.quaritor.pocketcomm;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;

public interface PocketCommCallback {
  void onMessage(WireBuffer buffer) throws IOException;

  void onClose();
}
