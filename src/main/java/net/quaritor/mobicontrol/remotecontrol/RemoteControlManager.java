/*
 * Maps keys to remote control handlers and resolves a type to its handler, falling back to the one
 * under the NONE key. Registering also records the type in the static RemoteControlRegistry, which
 * the whole process shares.
 */
package net.quaritor.mobicontrol.remotecontrol;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.model.RemoteControlType;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the remote control handlers of the application, by the type they serve.
 */
public class RemoteControlManager {
    private final Map<RemoteControlKey, RemoteControlHandler> handlers = new HashMap<RemoteControlKey, RemoteControlHandler>();

    /**
     * Registers the handler and makes its type known to the {@link RemoteControlRegistry}.
     */
    public void register(@NotNull final RemoteControlKey key, @NotNull final RemoteControlHandler handler) {
        // A second handler for the same key replaces the first; the registry keeps the type either
        // way.
        handlers.put(key, handler);
        RemoteControlRegistry.register(key.getType());
    }

    /**
     * @return the handler registered for the type, else the default one
     * @throws IllegalStateException when neither is registered
     */
    @NotNull
    public RemoteControlHandler getHandler(@NotNull final RemoteControlType type) {
        // A type without its own handler gets the NONE handler; if there is none there either, the
        // lookup throws.
        RemoteControlHandler handler = handlers.get(RemoteControlKey.forType(type));
        if (handler == null) {
            handler = handlers.get(RemoteControlKey.getDefault());
        }
        if (handler == null) {
            throw new IllegalStateException("No remote control handler for " + type);
        }
        return handler;
    }
}
