/*
 * Strategy interface through which each remote control type's handler produces the Guice module
 * that configures that type.
 */
package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Module;

import net.quaritor.mobicontrol.model.RemoteControlType;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the injection bindings a remote control type needs.
 */
public interface RemoteControlHandler {

    /**
     * Must never return null.
     */
    @NotNull
    Module createModule(@NotNull RemoteControlType type);
}
