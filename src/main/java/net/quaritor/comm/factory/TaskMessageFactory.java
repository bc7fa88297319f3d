/*
 * Creates a fresh TaskCommMessage on each call from the caller's logger and the single
 * Environment2 storage injected when the factory is built.
 */
package net.quaritor.comm.factory;

import com.google.inject.Inject;

import net.quaritor.message.CommMessage;
import net.quaritor.message.TaskCommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;

public class TaskMessageFactory implements MessageFactory {

    private final Environment2 storage;

    @Inject
    public TaskMessageFactory(Environment2 storage) {
        this.storage = storage;
    }

    @Override
    public CommMessage createMessage(LogDispatcher logger) {
        return new TaskCommMessage(logger, storage);
    }
}
