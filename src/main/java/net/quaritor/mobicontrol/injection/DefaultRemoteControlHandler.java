/*
 * Gives the remote-control injection a module that holds one binding, the requested type as an
 * instance, for devices that have no vendor remote control.
 */
package net.quaritor.mobicontrol.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Module;

import net.quaritor.mobicontrol.model.RemoteControlType;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The handler for devices without a remote control of their own: it binds the active type, so
 * that code can ask which one is in use, and nothing else.
 */
public class DefaultRemoteControlHandler implements RemoteControlHandler {

    /**
     * Every call returns a new module around the type it was given, so each injector sees the type
     * it asked for.
     */
    @NotNull
    @Override
    public Module createModule(@NotNull final RemoteControlType type) {
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(RemoteControlType.class).toInstance(type);
            }
        };
    }
}
