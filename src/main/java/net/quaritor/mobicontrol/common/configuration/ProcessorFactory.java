package net.quaritor.mobicontrol.common.configuration;

import java.util.Collection;

/**
 * Supplies a TaskExpander through describe, and a MessageProcessor for a task collection.
 */
public interface ProcessorFactory {
  TaskExpander describe();

  MessageProcessor create(Collection<Task> collection);
}
