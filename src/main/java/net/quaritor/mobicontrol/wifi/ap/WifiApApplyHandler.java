/*
 * Applies the hotspot configuration currently stored in WifiApStorage through WifiApManager and
 * turns its boolean outcome into a command result.
 */
package net.quaritor.mobicontrol.wifi.ap;

import javax.inject.Inject;

import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;

/**
 * Class to handle wifi AP apply commands.
 */
public class WifiApApplyHandler implements ApplyHandler {
    static final String NAME = "WifiAp";

    private final WifiApManager manager;
    private final WifiApStorage wifiApStorage;

    @Inject
    public WifiApApplyHandler(final WifiApManager manager,
                              final WifiApStorage wifiApStorage) {
        this.manager = manager;
        this.wifiApStorage = wifiApStorage;
    }

    @Override
    public CommandResult apply(final String[] args) throws ApplyException {
        // The arguments are ignored, and exceptions from the manager propagate rather than
        // becoming a failed result.
        return manager.setWifiApConfiguration(wifiApStorage.getWifiApConfiguration()) ? CommandResult.ok() : CommandResult.failed();
    }
}
