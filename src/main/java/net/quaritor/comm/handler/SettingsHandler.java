/*
 * Writes each key of a SettingsMessage into SettingsStorage under its section, then dispatches the
 * message through the base handler.
 */
package net.quaritor.comm.handler;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.comm.SettingsMessage;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

/**
 * Stores the settings the server sends for one section (type 38) and acknowledges them.
 */
public class SettingsHandler extends MessageHandlerBase<SettingsMessage> {
    private final SettingsStorage settingsStorage;

    @Inject
    public SettingsHandler(MessageChannel messageChannel, LogDispatcher logger, SettingsStorage settingsStorage) {
        super(messageChannel, logger);
        this.settingsStorage = settingsStorage;
    }

    @Override
    public void process(SettingsMessage message) throws MessageException {
        for (Map.Entry<String, Object> entry : message.getParameters().getEntries().entrySet()) {
            // Every value is stored as text. An entry (port, 8080) in section net becomes key
            // (net, port) with value "8080", and a null value becomes the text "null" through
            // String.valueOf.
            settingsStorage.setValue(StorageKey.create(message.getSection(), entry.getKey()),
                    StorageValue.ofString(String.valueOf(entry.getValue())));
        }
        // Reached only after every entry is stored; if storing throws, the entries already written
        // stay and nothing is dispatched.
        dispatch(message);
    }
}
