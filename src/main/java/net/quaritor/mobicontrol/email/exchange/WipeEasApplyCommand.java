/*
 * Apply handler that wipes email settings through EmailPolicyManager, ignores its arguments and
 * returns an OK result. A FeatureException from the wipe is wrapped in ApplyException, so callers
 * see only the apply failure type.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;
import net.quaritor.mobicontrol.email.EmailPolicyManager;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

/**
 * Command used for wipe Email settings on the device.
 */
public class WipeEasApplyCommand implements ApplyHandler {
    public static final String WIPE_KEY = "wipeeas";

    /**
     * The same singleton EmailPolicyManager that EasApplyCommand is built around, as bound in
     * ExchangeModule.
     */
    private final EmailPolicyManager service;

    @Inject
    public WipeEasApplyCommand(
            @NotNull final EmailPolicyManager emailPolicyManager) {
        this.service = emailPolicyManager;
    }

    @Override
    public CommandResult apply(final String[] strings) throws ApplyException {
        try {
            service.wipe();
            return CommandResult.ok();
        } catch (FeatureException e) {
            throw new ApplyException(e);
        }
    }
}
