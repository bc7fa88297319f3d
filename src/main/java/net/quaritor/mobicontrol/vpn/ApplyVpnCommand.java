/*
 * Script command registered as "vpn" that marks the stored VPN settings as pending and then runs
 * the injected VPN feature processor through FeatureCommand.apply.
 */
package net.quaritor.mobicontrol.vpn;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

public class ApplyVpnCommand extends FeatureCommand {

    public static final String COMMAND_NAME = "vpn";

    private final VpnSettingsStorage settingsStorage;

    @Inject
    public ApplyVpnCommand(
            @VpnQualifier final FeatureProcessor processor,
            final VpnSettingsStorage settingsStorage) {
        super(processor);
        this.settingsStorage = settingsStorage;
    }

    @Override
    public CommandResult apply(final String[] args) throws ApplyException {
        // Set first so the processor's pending check passes; without it, settings already marked
        // applied would be skipped.
        settingsStorage.updatePendingSettings(true);
        return super.apply(args);
    }
}
