package net.quaritor.mobicontrol.service;

import android.os.Bundle;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.util.EnumUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ServiceCommand {

    /**
     * Performs settings check and then connect to MobiControl Manager.
     */
    CHECK_SETTINGS_AND_CONNECT,

    /**
     * Connects to MobiControl Manager silently.
     */
    CONNECT_SILENT,

    /**
     * Initiate disconnection with MobiControl Manager.
     */
    DISCONNECT,

    /**
     * Disconnects from MobiControl Manager silently.
     */
    DISCONNECT_SILENT,

    /**
     * Disconnects and then connects again into MobiControl Manager.
     */
    RECONNECT,

    /**
     * Sends device info
     */
    SEND_DEVICEINFO,

    /**
     * User settings is required
     */
    SETTINGS_REQUIRED,

    /**
     * Load configuration command
     */
    LOAD_CONFIG,

    /**
     * Removes the agent from the device
     */
    UNENROLL_AGENT,

    /**
     * Sets the service to run in foreground
     */
    SET_FOREGROUND,

    /**
     * Sets the service to run in background
     */
    SET_BACKGROUND,

    /**
     * Sends device info and then removes the agent
     */
    SEND_DEVICE_INFO_AND_UNENROLL;

    public Message2 asMessage() {
        // The enum name is the message text that forName parses back, so renaming a constant
        // changes the value on the bus.
        return Message2.create("net.quaritor.mobicontrol.service.Control", name());
    }

    public Message2 asMessage(Bundle params) {
        return Message2.create("net.quaritor.mobicontrol.service.Control", name(), params);
    }

    @NotNull
    public static Optional<ServiceCommand> forName(@Nullable String serviceCommandName) {
        return EnumUtils.parseEnum(ServiceCommand.class, serviceCommandName);
    }
}
