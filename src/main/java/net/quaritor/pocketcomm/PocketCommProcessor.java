/*
 * Abstract handler produced by PocketCommProcessorFactory; subclasses process incoming buffers and
 * command payloads and report readiness and completion.
 */
package net.quaritor.pocketcomm;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;

public abstract class PocketCommProcessor {

  public abstract int processPayload(int command, WireBuffer buffer) throws IOException;
  public abstract void process(WireBuffer buffer) throws IOException;

  public abstract boolean isReady();
  public abstract void reset();
  public abstract boolean isDone();

}
