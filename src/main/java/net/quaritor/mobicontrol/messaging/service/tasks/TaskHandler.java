/*
 * Stores the messaging service endpoint in settings and dispatches incoming task message bytes.
 * The root element's local name is read and mapped to a TaskMessageType, and the injected handler
 * for that type gets the raw bytes. GreetingSender reads the endpoint here before posting and
 * hands the service's answer back to handle.
 */
package net.quaritor.mobicontrol.messaging.service.tasks;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.mobicontrol.bb.f.tasks.TaskMessageType;
import net.quaritor.mobicontrol.bb.f.tasks.handler.TaskMessageHandler;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.messaging.serialization.SerializationException;
import net.quaritor.mobicontrol.messaging.serialization.Serializer;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

/**
 * The messaging service's endpoint (setting MessagingService/Endpoint) and the entry point of the
 * task messages it answers with: each goes to the handler of its root element's type.
 */
@Singleton
public class TaskHandler {
    static final StorageKey ENDPOINT_KEY = StorageKey.create("MessagingService", "Endpoint");

    private final Map<TaskMessageType, TaskMessageHandler> handlers;
    private final Serializer serializer;
    private final SettingsStorage settingsStorage;
    private final LogDispatcher logger;

    @Inject
    public TaskHandler(@NotNull final Map<TaskMessageType, TaskMessageHandler> handlers,
                       @NotNull final Serializer serializer,
                       @NotNull final SettingsStorage settingsStorage,
                       @NotNull final LogDispatcher logger) {
        this.handlers = handlers;
        this.serializer = serializer;
        this.settingsStorage = settingsStorage;
        this.logger = logger;
    }

    public void setEndpoint(@NotNull final String endpoint) {
        logger.infof("[TaskHandler][setEndpoint] %s", endpoint);
        settingsStorage.setValue(ENDPOINT_KEY, StorageValue.ofString(endpoint));
    }

    /**
     * Read from settings on each call, so a new endpoint takes effect on the next send. It is
     * absent when the key holds no string.
     */
    public Optional<String> getEndpoint() {
        return settingsStorage.getValue(ENDPOINT_KEY).getString();
    }

    public void handle(@NotNull final byte[] message) throws SerializationException {
        // Malformed XML throws SerializationException from readRootName before any handler runs.
        final TaskMessageType type = TaskMessageType.byTagName(serializer.readRootName(message));
        final TaskMessageHandler handler = handlers.get(type);
        // A type with no registered handler is logged and dropped rather than thrown, so the
        // caller sees no error.
        if (handler == null) {
            logger.warningf("[TaskHandler][handle] no handler for message type %s", type);
        } else {
            handler.handle(message);
        }
    }
}
