/*
 * First-in, first-out hand-off of PocketCommMessage objects between threads. add appends a message
 * and wakes waiters, take blocks until a message arrives, and clear empties the list and wakes
 * waiters so that they return.
 */
package net.quaritor.pocketcomm;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public class MessageQueue {
  private final List<PocketCommMessage> messages =
      Collections.synchronizedList(new ArrayList<PocketCommMessage>());
  private final LogDispatcher logger;

  @Inject
  public MessageQueue(LogDispatcher logger) {
    Preconditions.checkNotNull(logger, "logger parameter can't be null.");

    this.logger = logger;
  }

  public void clear() {
    synchronized (messages) {
      messages.clear();
      messages.notifyAll();
    }
  }

  public void add(PocketCommMessage message) {
    messages.add(message);

    synchronized (messages) {
      messages.notifyAll();
    }
  }

  public PocketCommMessage take() {
    synchronized (messages) {
      // Only a single wait is done, so after clear, an interrupt or any wake-up that leaves the
      // list empty, take returns null and callers must handle that.
      if (messages.isEmpty()) {
        try {
          messages.wait();
        } catch (InterruptedException e) {
          logger.errorWithCause("DataQueue.waitForMessage", e);
        }
      }

      if (!messages.isEmpty()) {
        return messages.remove(0);
      }
    }

    return null;
  }
}
